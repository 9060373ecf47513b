package com.zalvitor.taxidriver.orderapp.basefragment;

import com.android.volley.Response;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;

/**
 * Listens to the Response received from the webservice
 */
class RideResponseListener implements Response.Listener<ApiResponse> {
    final AddressFragment.AddressListener owner;

    RideResponseListener(AddressFragment.AddressListener owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(ApiResponse response) {
        // Lists are filled only when handleRideResponse lets the response through, that is, when
        // the fragment is added and the response succeeded.
        if (owner.fragment.handleRideResponse(response)) return;
        owner.fragment.populateList(response);
    }
}
