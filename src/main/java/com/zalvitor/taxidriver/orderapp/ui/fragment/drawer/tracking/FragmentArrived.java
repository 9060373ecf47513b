package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import android.os.Bundle;

import com.zalvitor.taxidriver.orderapp.enums.OrderStatus;

/**
 * Driver has arrived at pickup
 */
public class FragmentArrived extends FragmentAllocated {
    /**
     * The advert clearing comes from FragmentAllocated, and ARRIVED gets car routes drawn the same
     * way as ALLOCATED.
     */
    @Override
    protected OrderStatus getTrackingStatus() {
        return OrderStatus.ARRIVED;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // clear advert when switching to this state
        clearAdvert();
    }
}
