/*
 * Read-only record of one car; its fields have no setters.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

/**
 * A taxi: its id, car type code and position.
 */
public class Car {
    private int id;
    private String type;
    private PointElement position;

    public int getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public PointElement getPosition() {
        return position;
    }

    /**
     * Returns the same point as getPosition.
     */
    public PointElement getLocation() {
        return position;
    }
}
