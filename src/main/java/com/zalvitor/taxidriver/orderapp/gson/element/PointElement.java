package com.zalvitor.taxidriver.orderapp.gson.element;

import java.io.Serializable;

/**
 * A place: its address, its point on the map and, for a car, its bearing.
 */
public class PointElement implements Serializable {
    private Address address;
    private Car2 location;
    private double bearing;

    public Address getAddress() {
        return address;
    }

    public Car2 getLocation() {
        return location;
    }

    public Car2 getPosition() {
        return location;
    }

    public Car2 getPoint() {
        return location;
    }

    public Car2 getCoordinates() {
        return location;
    }

    public double getBearing() {
        return bearing;
    }
}
