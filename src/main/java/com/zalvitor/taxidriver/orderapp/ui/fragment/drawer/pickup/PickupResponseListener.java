package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import com.android.volley.Response;
import com.zalvitor.taxidriver.orderapp.api.ApiResponse;

/**
 * Forwards an address reply to the fragment held in orderRef and fills its list only when
 * handleError reports no error.
 */
class PickupResponseListener
        implements Response.Listener<ApiResponse> {

    final FragmentOrder.OrderFragmentRef orderRef;

    PickupResponseListener(FragmentOrder.OrderFragmentRef ref){
        orderRef = ref;
    }

    @Override
    public void onResponse(ApiResponse response) {
        if(!orderRef.fragment.handleError(response)) {
            orderRef.fragment.populateList(response);
        }
    }

}
