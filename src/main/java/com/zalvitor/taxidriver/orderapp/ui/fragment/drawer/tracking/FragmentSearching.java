/*
 * Tracking screen for SEARCHING, before a driver is assigned. It polls with that status, fetches
 * adverts while resumed and turns off the user's location layer on the map. OrderPollingCallback
 * gives this class only a start marker, not route markers.
 */
package com.zalvitor.taxidriver.orderapp.ui.fragment.drawer.tracking;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.maps.GoogleMap;
import com.zalvitor.taxidriver.orderapp.enums.OrderStatus;

/**
 * When driver is not yet allocated
 */
public class FragmentSearching extends TrackingFragment {
    @Override
    protected OrderStatus getTrackingStatus() {
        return OrderStatus.SEARCHING;
    }

    @Override
    public void onResume() {
        // Advert requests start after the parent's setup, and onPause cancels them.
        super.onResume();

        startAdvertPolling();
    }

    @Override
    @SuppressLint("MissingPermission")
    public void onMapReady(@NonNull GoogleMap googleMap) {
        // The parent's setup runs first, including the zoom limits and the pickup framing, and
        // only then is the location layer turned off.
        super.onMapReady(googleMap);

        googleMap.getUiSettings().setMyLocationButtonEnabled(false);
        googleMap.setMyLocationEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(com.zalvitor.taxidriver.city_taxi_praha.orderapp.R.layout.fragment_searching, container, false);
    }
}
