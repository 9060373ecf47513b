/*
 * Serializable map point that stores latitude and longitude as plain doubles.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * A point on the map.
 */
public class MapPoint implements Serializable {
    private final double lat;
    private final double lng;

    public MapPoint(LatLng location) {
        lat = location.latitude;
        lng = location.longitude;
    }

    public LatLng toLatLng() {
        // Builds a new LatLng on each call.
        return new LatLng(lat, lng);
    }
}
