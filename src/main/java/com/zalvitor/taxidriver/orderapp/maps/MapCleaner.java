/*
 * Records each location callback against the activity that asked for it. When a finishing
 * BaseActivity is released, it removes those callbacks from that activity's location client. All
 * access is synchronized on the class, and the activity keys are weak.
 */
package com.zalvitor.taxidriver.orderapp.maps;

import android.app.Activity;

import com.google.android.gms.location.LocationCallback;
import com.zalvitor.taxidriver.orderapp.ui.activity.BaseActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stops the location updates that an activity's map screens asked for, once the activity finishes.
 */
public class MapCleaner {
    /**
     * The WeakHashMap does not keep an activity alive; an entry vanishes once its activity is
     * garbage-collected.
     */
    private static final Map<Activity, List<LocationCallback>> callbacks = new WeakHashMap<>();

    /**
     * A callback tracked twice is stored twice, so it is removed twice on release.
     */
    public static synchronized void track(Activity activity, LocationCallback callback) {
        List<LocationCallback> list = callbacks.get(activity);
        if (list == null) {
            list = new ArrayList<>();
            callbacks.put(activity, list);
        }
        // The list is created on first use, so an activity is never mapped to an empty list.
        list.add(callback);
    }

    public static synchronized void release(Activity activity) {
        // An activity that is not finishing keeps its callbacks here; a later release call made
        // while it finishes removes them.
        if (!(activity instanceof BaseActivity) || !activity.isFinishing()) {
            return;
        }
        // Removing the entry first means a second release for the same activity finds nothing and
        // does nothing.
        List<LocationCallback> list = callbacks.remove(activity);
        if (list != null) {
            for (LocationCallback callback : list) {
                ((BaseActivity) activity).locationClient.removeLocationUpdates(callback);
            }
        }
    }
}
