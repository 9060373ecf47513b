/*
 * Lists the user's promo codes and lets them submit a new one. The first list comes as a
 * serialized PromoCode array in the fragment arguments. Submitting sends the OtpView text through
 * OrderApi.sendCouponCode, and PromocodeResponseListener then either marks the field red or calls
 * reloadPromocodes to fetch the list again. The submit button follows updateSubmitButton, which
 * needs a full-length code and input enabled in LoadingViewModel.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.mukesh.OtpView;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.adapter.PromoCodeAdapter;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.basefragment.ActivityFragment;
import com.zalvitor.taxidriver.orderapp.data.response.PromoCodeList;
import com.zalvitor.taxidriver.orderapp.gson.element.PromoCode;
import com.zalvitor.taxidriver.orderapp.maps.MapUtils;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;
import com.zalvitor.taxidriver.orderapp.presentation.viewmodel.LoadingViewModel;

public class FragmentPromocode extends ActivityFragment {

	private RecyclerView recyclerView;
	private View submitButton;
	/**
	 * Package-visible, so PromocodeResponseListener can colour the code line and show errorView.
	 */
	OtpView otpView;
	View errorView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_promocode, null, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		recyclerView = view.findViewById(R.id.recycler_view);
		submitButton = view.findViewById(R.id.btnSubmit);
		otpView = view.findViewById(R.id.otpviewPromocode);
		errorView = view.findViewById(R.id.tvCodeError);

		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		// The arguments must hold the array under key_data. setItems replaces the adapter every
		// time it is called.
		PromoCode[] promoCodes = (PromoCode[]) getArguments().getSerializable(getString(R.string.key_data));
		setItems(promoCodes);

		otpView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// Any edit hides an earlier error and resets the line colour before the new text
				// lands.
				errorView.setVisibility(View.INVISIBLE);
				otpView.setLineColor(Color.LTGRAY);
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				updateSubmitButton(null);
			}
		});

		((ActivityMain) getActivity()).getViewModel(LoadingViewModel.class).getInputEnabled().observe(this, b -> updateSubmitButton(b));
		// The clicked view is passed to the listener, which shows the success mark on it.
		submitButton.setOnClickListener(v -> OrderApi.sendCouponCode(otpView.getText().toString(), new PromocodeResponseListener(FragmentPromocode.this, v), this::showError));
	}

	private void setItems(PromoCode[] items) {
		recyclerView.setAdapter(new PromoCodeAdapter(items));
	}

	/**
	 * Package-visible for PromocodeResponseListener. Loading stays shown until the coupon list
	 * returns.
	 */
	final void reloadPromocodes() {
		activityMain.showLoading();
		OrderApi.getCoupons(new Response.Listener<ApiResponse>() {
			@Override
			public void onResponse(ApiResponse response) {
				if (FragmentPromocode.this.handleRideResponse(response)) {
					return;
				}
				// Loading is hidden only when handleRideResponse does not consume the response.
				activityMain.hideLoading();
				if (!response.hasInfo()) {
					return;
				}
				if (response.getInfo().isSuccess()) {
					// On success the first item's codes become the new list. A failed reload turns
					// the code line red.
					PromoCodeList promoCodeList = response.getItem(0, PromoCodeList.class);
					setItems(promoCodeList.promoCodes);
				} else {
					otpView.setLineColor(Color.RED);
				}
			}
		}, this::showError);
	}

	private void updateSubmitButton(Boolean b) {
		// a complete code has 8 characters
		MapUtils.setButtonEnabled(submitButton, otpView.getText().length() == 8 && true == ((ActivityMain) getActivity()).getViewModel(LoadingViewModel.class).getInputEnabled().getValue());
	}
}
