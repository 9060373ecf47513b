/*
 * Shares the pickup screen's state as three independent observable values, each exposed read-only
 * as LiveData and changed only through its setter. None has an initial value, so observers get
 * nothing until the first set, and every setter uses setValue, which must be called on the main
 * thread.
 */
package com.zalvitor.taxidriver.orderapp.data.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.google.android.gms.maps.model.Marker;
import com.zalvitor.taxidriver.orderapp.gson.element.OrderOption;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;

import java.util.ArrayList;

/**
 * The pickup map's state: the current pickup point, the restricted points' markers and the order
 * options.
 */
public class PickupViewModel extends ViewModel {
    private final MutableLiveData<Waypoint> waypoint = new MutableLiveData<>();
    /**
     * Holds the caller's list itself, so later changes to that list are not announced to
     * observers.
     */
    private final MutableLiveData<ArrayList<Marker>> markers = new MutableLiveData<>();
    private final MutableLiveData<OrderOption> orderOption = new MutableLiveData<>();

    public LiveData<Waypoint> getWaypoint() {
        return waypoint;
    }

    public void setWaypoint(Waypoint point) {
        waypoint.setValue(point);
    }

    public LiveData<ArrayList<Marker>> getMarkers() {
        return markers;
    }

    public void setMarkers(ArrayList<Marker> points) {
        markers.setValue(points);
    }

    public LiveData<OrderOption> getOrderOption() {
        return orderOption;
    }

    public void setOrderOption(OrderOption option) {
        orderOption.setValue(option);
    }
}
