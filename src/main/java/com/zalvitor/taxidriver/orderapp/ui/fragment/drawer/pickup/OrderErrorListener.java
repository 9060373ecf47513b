package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.pickup;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Handles a failed order request. It acts only while isAdded() is true: it enables confirm again and
 * shows the error.
 */
class OrderErrorListener
        implements Response.ErrorListener {

    final FragmentOrder orderFragment;

    OrderErrorListener(FragmentOrder fragment) {
        orderFragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (orderFragment.isAdded()) {
            orderFragment.confirmButton.setEnabled(true);
            orderFragment.showError(volleyError);
        }
    }
}
