/*
 * Read-only snapshot of a running order, keeping the status as a raw string and parsing it on each
 * getStatus call.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.zalvitor.taxidriver.orderapp.enums.OrderStatus;

/**
 * The state of the running order: its status, waypoints, the cars and their routes, and the
 * driver.
 */
public class OrderInfo {
    private String status;
    private Waypoint[] waypoints;
    private Car[] cars;
    private MapPoint[] carRoutes;
    private String driverName;
    private String driverPhotoUrl;

    public OrderStatus getStatus() {
        // A status name OrderStatus does not list, or null, gives UNKNOWN.
        return OrderStatus.fromName(status);
    }

    public String getStatusName() {
        return status;
    }

    public String getStatusText() {
        // Returns the raw status, same as getStatusName.
        return status;
    }

    public Waypoint[] getWaypoints() {
        return waypoints;
    }

    public Car[] getCars() {
        return cars;
    }

    public MapPoint[] getCarRoutes() {
        return carRoutes;
    }

    public String getDriverName() {
        return driverName;
    }

    public String getDriverPhotoUrl() {
        return driverPhotoUrl;
    }
}
