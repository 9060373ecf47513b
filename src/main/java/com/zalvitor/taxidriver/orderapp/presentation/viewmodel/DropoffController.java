/*
 * Holds the order being made from the pickup map: pickup, drop-off and order details, each in its
 * own LiveData. Screens write through the setters and observe through the getters, and each
 * observer receives the latest value. Because setValue is used, every setter must be called on the
 * main thread.
 */
package com.zalvitor.taxidriver.orderapp.presentation.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.zalvitor.taxidriver.orderapp.gson.element.OrderDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;

/**
 * The order being made from the pickup map: pickup, drop-off and order details.
 */
public class DropoffController extends ViewModel {
    /**
     * Exposed through getSource, not through a getter named after pickup.
     */
    private final MutableLiveData<Waypoint> pickup = new MutableLiveData<>();
    private final MutableLiveData<Waypoint> destination = new MutableLiveData<>();
    private final MutableLiveData<OrderDetails> order = new MutableLiveData<>();

    /**
     * Exposes the pickup as read-only LiveData; callers can observe it but not change it.
     */
    public LiveData<Waypoint> getSource() {
        return pickup;
    }

    public LiveData<Waypoint> getDestination() {
        return destination;
    }

    public LiveData<OrderDetails> getOrderDetails() {
        return order;
    }

    public void setPickup(Waypoint waypoint) {
        // Replaces the pickup and notifies active observers; null is stored as is.
        pickup.setValue(waypoint);
    }

    public void setDropoff(Waypoint waypoint) {
        destination.setValue(waypoint);
    }

    public void setOrder(OrderDetails details) {
        order.setValue(details);
    }
}
