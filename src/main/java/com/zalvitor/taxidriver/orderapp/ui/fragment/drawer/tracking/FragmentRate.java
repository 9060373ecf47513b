/*
 * Rating form shown after a ride. It fills the driver's name and photo from the fragment arguments
 * and shows the comment block only for low ratings. It sends the star value with the comment
 * through OrderApi. A reply that handleRideResponse does not take over resets the order in
 * ActivityMain, and request errors go to showError.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatRatingBar;

import com.bumptech.glide.Glide;
import com.zalvitor.taxidriver.orderapp.api.OrderApi;
import com.zalvitor.taxidriver.orderapp.basefragment.BaseFragment;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

import java.util.Objects;

/**
 * Rating form
 */
public class FragmentRate extends BaseFragment implements RatingBar.OnRatingBarChangeListener {
    private EditText commentInput;
    private AppCompatRatingBar ratingBar;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.zalvitor.taxidriver.city_taxi_praha.orderapp.R.layout.fragment_rate, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ratingBar = view.findViewById(com.zalvitor.taxidriver.city_taxi_praha.orderapp.R.id.rbDriver);
        commentInput = view.findViewById(com.zalvitor.taxidriver.city_taxi_praha.orderapp.R.id.etComment);
        TextView driver = view.findViewById(com.zalvitor.taxidriver.city_taxi_praha.orderapp.R.id.tvRateDriver);
        ImageView driverImage = view.findViewById(com.zalvitor.taxidriver.city_taxi_praha.orderapp.R.id.ivRateDriver);

        ratingBar.setOnRatingBarChangeListener(this);
        view.findViewById(com.zalvitor.taxidriver.city_taxi_praha.orderapp.R.id.btnRateSend).setOnClickListener((View v) -> sendRating());

        // Needs arguments that carry "name" and "url". Glide then loads the photo from that url
        // into the driver image.
        String name = getArguments().getString("name");
        String url = getArguments().getString("url");

        driver.setText(name);
        Glide.with(driverImage).load(url).into(driverImage);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        // A rating of 3 or less shows the comment block, while 3.5 and above hide it. INVISIBLE
        // keeps the block's layout space, unlike GONE.
        requireView().findViewById(com.zalvitor.taxidriver.city_taxi_praha.orderapp.R.id.llRate).setVisibility(rating <= 3.0F ? View.VISIBLE : View.INVISIBLE);
    }

    private void sendRating() {
        // The rating is truncated to an int, so 4.5 stars is sent as 4. When handleRideResponse
        // reports the reply as handled, the order is not reset.
        OrderApi.sendRating((int) ratingBar.getRating(), commentInput.getText().toString(), response -> {
            if (handleRideResponse(response)) {
                return;
            }

            ((ActivityMain) Objects.requireNonNull(getActivity())).resetOrder();
        }, this::showError);
    }
}
