package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import com.android.volley.Response;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;

/**
 * Hands a car poll answer to the order screen that polls.
 */
class PickupResponseListener
        implements Response.Listener<ApiResponse> {

    final FragmentOrder fragment;

    PickupResponseListener(FragmentOrder fragment){
        this.fragment = fragment;
    }

    @Override
    public void onResponse(ApiResponse response) {
        fragment.onPollingAction(response);
    }

}
