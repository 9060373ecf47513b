/*
 * Forwards every ApiResponse that Volley delivers, unchanged, to its OrderTrackingFragment's
 * onPollingAction, which handles the response itself.
 */
package com.zalvitor.taxidriver.orderapp.basefragment;

import com.android.volley.Response;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;

/**
 * Listens to the Response received from the webservice
 */
class RideResponseListener implements Response.Listener<ApiResponse> {
    final OrderTrackingFragment owner;

    RideResponseListener(OrderTrackingFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(ApiResponse response) {
        owner.onPollingAction(response);
    }
}
