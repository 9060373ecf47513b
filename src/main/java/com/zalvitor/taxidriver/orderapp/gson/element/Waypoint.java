/*
 * Pairs a place with its kind. The kind is stored as the enum's name, so it serializes as plain
 * text. The constructors and getType convert between that text and the enums.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.zalvitor.taxidriver.orderapp.constants.RouteKind;
import com.zalvitor.taxidriver.orderapp.enums.WaypointType;

import java.io.Serializable;

/**
 * A place of an order or of a pickup answer, with its kind.
 */
public class Waypoint implements Serializable {
    /**
     * Holds the enum's name() text, which is what goes into the JSON.
     */
    private final String type;
    private final PointElement place;

    public Waypoint(WaypointType type, PointElement place) {
        this.type = type.name();
        this.place = place;
    }

    public Waypoint(RouteKind kind, PointElement place) {
        // Maps a RouteKind to the WaypointType with the same name; valueOf throws
        // IllegalArgumentException if no such constant exists.
        this(WaypointType.valueOf(kind.name()), place);
    }

    public WaypointType getType() {
        // Parses the stored name again on every call; a name that matches no constant makes
        // valueOf throw IllegalArgumentException.
        return WaypointType.valueOf(type);
    }

    public String getTypeName() {
        return type;
    }

    public PointElement getPlace() {
        return place;
    }

    /**
     * Like getAddress and getPoint, returns the same place object as getPlace.
     */
    public PointElement getLocation() {
        return place;
    }

    public PointElement getAddress() {
        return place;
    }

    public PointElement getPoint() {
        return place;
    }

    @Override
    public String toString() {
        // Gives the kind, a space, then the address text, or the word null when the place has no
        // address.
        return type + " " + (place.getAddress() == null ? null : place.getAddress().getText());
    }
}
