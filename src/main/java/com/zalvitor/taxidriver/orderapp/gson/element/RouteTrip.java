package com.zalvitor.taxidriver.orderapp.gson.element;

import java.io.Serializable;

/**
 * A route: its waypoints, its path on the map, its duration and distance.
 */
public class RouteTrip implements Serializable {
    private Waypoint[] waypoints;
    private Car2[] path;
    private Duration duration;
    private Duration distance;

    public Waypoint[] getWaypoints() {
        return waypoints;
    }

    public Car2[] getPath() {
        return path;
    }

    public Car2[] getPolyline() {
        return path;
    }

    public Duration getDuration() {
        return duration;
    }

    public Duration getDistance() {
        return distance;
    }
}
