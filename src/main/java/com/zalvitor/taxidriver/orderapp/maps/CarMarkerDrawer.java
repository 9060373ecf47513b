/*
 * Keeps one map marker per car, each tagged with the Car it shows, and brings the markers in line
 * with each new car list. updateCars clears every marker after a gap of more than 8750 ms.
 * Otherwise it removes markers whose car id is no longer listed, moves markers that still have a
 * car and posts the creation of new ones to the fragment's view. Icons are chosen by car type and
 * scaled with the current camera zoom, and refreshMarkerIcons rebuilds them after a zoom change.
 * carMarkers is also the lock for clearing, refreshing and cancelling.
 */
package com.zalvitor.taxidriver.orderapp.maps;

import android.animation.Animator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.util.Log;

import androidx.fragment.app.Fragment;

import common.util.log.AppLog;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.zalvitor.taxidriver.city_taxi_praha.orderapp.R;
import com.zalvitor.taxidriver.orderapp.gson.element.Car;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedDeque;

public class CarMarkerDrawer {

    private static final String tag = "c";

    private final List<Animator> animators;
    private final Fragment fragment;
    private final GoogleMap map;
    /**
     * Every marker's tag is a Car. findMarkerById and updateCars cast the tag and read its id.
     */
    private final ArrayDeque<Marker> carMarkers;

    /**
     * Read from SystemClock.elapsedRealtime() and starts at 0, so the first update clears markers
     * unless the device booted less than 8750 ms before.
     */
    private long lastUpdateMillis;

    public CarMarkerDrawer(Fragment fragment, GoogleMap map) {
        this.fragment = fragment;
        this.map = map;
        this.carMarkers = new ArrayDeque<>();
        this.animators = new ArrayList<>();
    }

    /**
     * A linear scan that returns the first marker whose car has this id, or null.
     */
    private Marker findMarkerById(int carId) {
        for (Marker m: carMarkers) {
            if (carId == ((Car)m.getTag()).getId()) {
                return m;
            }
        }
        return null;
    }

    private void cancelAnimations() {
        synchronized (carMarkers) {
            for (Animator animator : animators) {
                animator.cancel();
            }
        }
    }

    public void updateCars(Car[] cars) {
        long millis = SystemClock.elapsedRealtime();
        // With polls every 5000 ms the markers are kept and moved. A 9000 ms gap clears them, and
        // every car gets a new marker.
        if (millis - lastUpdateMillis > 8750d) {
            clearMarkers();
        } else {
            // look for cars that are gone and remove them
            for (Marker m: new ConcurrentLinkedDeque<>(carMarkers)) {
                final Car carData = (Car) m.getTag();
                boolean carFound = false;
                for (Car car: cars) {
                    if (car.getId() == carData.getId()) {
                        carFound = true;
                    }
                }
                if (!carFound) {
                    carMarkers.remove(m);
                    m.remove();
                }
            }
        }

        cancelAnimations();
        animators.clear();

        for (final Car car : cars) {
            Marker m = findMarkerById(car.getId());
            if (m == null) {
                // New markers join carMarkers only when the posted runnable runs, after this call
                // returns. requireView() throws if the fragment has no view.
                fragment.requireView().post(() -> {
                    Marker newMarker = map.addMarker(buildMarkerOptions(car));
                    newMarker.setTag(car);
                    carMarkers.add(newMarker);
                });
            } else {
                // Existing markers jump straight to the new bearing and position.
                m.setRotation((float) car.getPosition().getBearing());
                m.setPosition(car.getPosition().getCoordinates().toLatLng());
            }
        }

        lastUpdateMillis = millis;
    }

    private MarkerOptions buildMarkerOptions(Car car) {
        MarkerOptions opts = new MarkerOptions();

        opts.icon(getCarImage(car));
        opts.flat(true);
        // A centred anchor and a flat marker let the rotation follow the car's bearing on the map
        // surface.
        opts.anchor(0.5f, 0.5f);
        opts.rotation((float)car.getPosition().getBearing());
        opts.position(car.getPosition().getCoordinates().toLatLng());
        return opts;
    }

    private BitmapDescriptor getCarImage(Car car) {
        return loadCarBitmap(getCarTopIconRes(car.getType()));
    }

    /**
     * Marker removals are posted only while isAdded() is true, but carMarkers is emptied either way.
     */
    public void clearMarkers() {
        synchronized (carMarkers) {
            cancelAnimations();
            for (Marker m: carMarkers) {
                if (fragment.isAdded()) {
                    fragment.requireView().post(() -> m.remove());
                }
            }
            carMarkers.clear();
        }
    }

    /**
     * Returns the builder rather than bounds, so callers can add more points before calling
     * build().
     */
    public static LatLngBounds.Builder boundsOf(Car[] cars) {
        LatLngBounds.Builder boundsBuilder = LatLngBounds.builder();
        for (Car car: cars) {
            boundsBuilder.include(car.getPosition().getCoordinates().toLatLng());
        }
        return boundsBuilder;
    }

    /**
     * Reloads each icon at the current zoom and skips all of them while the fragment is not added.
     */
    public void refreshMarkerIcons() {
        synchronized (carMarkers) {
            for (Marker m : carMarkers) {
                if (fragment.isAdded()) {
                    m.setIcon(getCarImage((Car) m.getTag()));
                }
            }
        }
    }

    /**
     * An unknown type is logged and gets the classic icon. A null type throws from the string
     * switch.
     */
    private static int getCarTopIconRes(String type) {
        switch (type) {
            case "CLASSIC": return R.drawable.ic_car_classic_top_4x;
            case "COMBI": return R.drawable.ic_car_combi_top_4x;
            case "MAXI": return R.drawable.ic_car_maxi_top_4x;
        }

        Log.e(tag, "unknown car id: " + type);
        return R.drawable.ic_car_classic_top_4x;
    }

    /**
     * Uses the same fallback rules as getCarTopIconRes, but for side icons.
     */
    public static int getCarSideIconRes(String type) {
        switch (type) {
            case "CLASSIC": return R.drawable.ic_car_classic_side;
            case "COMBI": return R.drawable.ic_car_combi_side;
            case "MAXI": return R.drawable.ic_car_maxi_side;
        }

        Log.e(tag, "unknown car id: " + type);
        return R.drawable.ic_car_classic_side;
    }

    /**
     * Returns null when the activity is null or finishing. Otherwise the bitmap is scaled with
     * map.getCameraPosition().zoom.
     */
    private BitmapDescriptor loadCarBitmap(int carIconId) {
        Activity context = fragment.getActivity();
        if (context == null || context.isFinishing()) {
            AppLog.error("getCarImage null context");
            return null;
        }

        Bitmap b = MapUtils.loadScaledBitmap(context, carIconId, map.getCameraPosition().zoom);
        return BitmapDescriptorFactory.fromBitmap(b);
    }
}
