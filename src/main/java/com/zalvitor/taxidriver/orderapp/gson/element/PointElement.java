/*
 * Describes a place read from JSON: an address, a map point and a bearing. The getters expose
 * these to code that expects different accessor names.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import java.io.Serializable;

/**
 * A place: its address, its point on the map and, for a car, its bearing.
 */
public class PointElement implements Serializable {
    private Address address;
    private MapPoint location;
    /**
     * Stays 0.0 when the JSON has no bearing, because Gson leaves a missing primitive field at its
     * default.
     */
    private double bearing;

    public Address getAddress() {
        return address;
    }

    public MapPoint getLocation() {
        return location;
    }

    /**
     * Returns the same object as getLocation, as do getPoint and getCoordinates.
     */
    public MapPoint getPosition() {
        return location;
    }

    public MapPoint getPoint() {
        return location;
    }

    public MapPoint getCoordinates() {
        return location;
    }

    public double getBearing() {
        return bearing;
    }
}
