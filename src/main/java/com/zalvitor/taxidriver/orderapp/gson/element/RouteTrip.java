/*
 * Describes a route read from JSON. Duration and distance share the Duration type.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import java.io.Serializable;

/**
 * A route: its waypoints, its path on the map, its duration and distance.
 */
public class RouteTrip implements Serializable {
    private Waypoint[] waypoints;
    private MapPoint[] path;
    private Duration duration;
    private Duration distance;

    /**
     * Returns the array itself, not a copy, so any change to it changes this route.
     */
    public Waypoint[] getWaypoints() {
        return waypoints;
    }

    public MapPoint[] getPath() {
        return path;
    }

    /**
     * Returns the same array as getPath.
     */
    public MapPoint[] getPolyline() {
        return path;
    }

    public Duration getDuration() {
        return duration;
    }

    /**
     * Uses the Duration type even though it holds a distance.
     */
    public Duration getDistance() {
        return distance;
    }
}
