package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer;

import android.graphics.Color;
import android.view.View;

import com.android.volley.Response;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;
import com.zalvitor.taxidriver.orderapp.maps.ViewUtils;

/**
 * Handles the answer to a submitted code. When getInfo().isSuccess() is false, the error text and
 * a red line are shown. Otherwise a success mark appears and the fragment reloads its list.
 */
class PromocodeResponseListener implements Response.Listener<ApiResponse> {

	final FragmentPromocode promocode;
	final View view;

	PromocodeResponseListener(FragmentPromocode promocode, View view) {
		this.promocode = promocode;
		this.view = view;
	}

	@Override
	public void onResponse(ApiResponse response) {
		if (promocode.handleRideResponse(response)) {
			return;
		}

		if (!response.getInfo().isSuccess()) {
			promocode.errorView.setVisibility(View.VISIBLE);
			promocode.otpView.setLineColor(Color.RED);
		} else {
			ViewUtils.showSuccess(view);
			promocode.reloadPromocodes();
		}
	}
}
