// Stand-in for Google Play services Maps: com.google.android.gms.maps.CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((current, w, h) -> CameraPosition.fromLatLngZoom(latLng, current.zoom));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((current, w, h) -> position);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((current, w, h) -> CameraPosition.fromLatLngZoom(current.target, zoom));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, w, h) -> fit(bounds, w, h, padding));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((current, w, h) -> fit(bounds, width, height, padding));
    }

    /**
     * Centres on the bounds; the zoom is the largest at which the span fits the box less padding,
     * taking the world as 256 * 2^zoom pixels for 360 degrees on both axes (a simple monotone rule).
     * A point-sized span gives an infinite zoom, which the map clamps to its maximum.
     */
    private static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
        double lngSpan = bounds.northeast.longitude - bounds.southwest.longitude;
        double latSpan = bounds.northeast.latitude - bounds.southwest.latitude;
        // Latitude is scaled linearly like longitude, where Google Maps uses the Mercator
        // projection, so tall bounds away from the equator get a different zoom.
        double zoomX = log2(Math.max(1, width - 2 * padding) * 360.0 / (256 * lngSpan));
        double zoomY = log2(Math.max(1, height - 2 * padding) * 360.0 / (256 * latSpan));
        return CameraPosition.fromLatLngZoom(bounds.getCenter(), (float) Math.min(zoomX, zoomY));
    }

    private static double log2(double x) {
        return Math.log(x) / Math.log(2);
    }
}
