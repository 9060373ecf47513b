/*
 * Tracking screen for the ONGOING status. It keeps the inherited advert clearing on activity
 * creation, then starts advert polling on each resume, which onPause in TrackingFragment cancels.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import com.zalvitor.taxidriver.orderapp.enums.OrderStatus;

/**
 * Customer is onboard the vehicle
 */
public class FragmentOngoing extends FragmentAllocated {
    @Override
    protected OrderStatus getTrackingStatus() {
        return OrderStatus.ONGOING;
    }

    @Override
    public void onResume() {
        super.onResume();

        // start advert polling
        startAdvertPolling();
    }
}
