/*
 * Response body listing nearby cars and their routes.
 */
package com.zalvitor.taxidriver.orderapp.data.response;

import com.zalvitor.taxidriver.orderapp.gson.element.Car;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.RouteTrip;

/**
 * The taxis around a point, and the route of the nearest one to it.
 */
public class OrderResponse extends RequestBody {
    private Car[] cars;
    private RouteTrip[] routes;

    /**
     * getEntries and getTaxis return the same array.
     */
    public Car[] getEntries() {
        return cars;
    }

    public Car[] getTaxis() {
        return cars;
    }

    public boolean hasTaxis() {
        // False for both a missing and an empty array, so callers need no separate null check.
        return cars != null && cars.length > 0;
    }

    public RouteTrip[] getRoutes() {
        return routes;
    }
}
