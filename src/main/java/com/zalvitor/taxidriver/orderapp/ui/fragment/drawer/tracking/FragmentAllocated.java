/*
 * Tracking screen for the ALLOCATED status. It hands that status to the polling in
 * TrackingFragment and removes the activity's advert once the activity exists; the screens that
 * extend it inherit that clearing.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import android.os.Bundle;

import com.zalvitor.taxidriver.orderapp.enums.OrderStatus;

/**
 * Driver is allocated
 */
public class FragmentAllocated extends TrackingFragment {
    @Override
    protected OrderStatus getTrackingStatus() {
        return OrderStatus.ALLOCATED;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // clear the advert
        clearAdvert();
    }
}
