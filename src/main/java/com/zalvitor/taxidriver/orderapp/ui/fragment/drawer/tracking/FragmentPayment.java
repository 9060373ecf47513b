/*
 * Tracking screen for the PAYMENT_REQUEST status that asks ActivityMain to show payment once its
 * view exists. Polling still runs, but handleOrderPolling returns early for this status, so no
 * route or cars are drawn.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import android.os.Bundle;
import android.view.View;

import com.zalvitor.taxidriver.orderapp.enums.OrderStatus;
import com.zalvitor.taxidriver.orderapp.ui.activity.ActivityMain;

/**
 * Payment request
 */
public class FragmentPayment extends FragmentAllocated {
    @Override
    protected OrderStatus getTrackingStatus() {
        return OrderStatus.PAYMENT_REQUEST;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((ActivityMain) getActivity()).showPayment();
    }
}
