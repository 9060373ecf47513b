/*
 * Places an order: the header, the ordered waypoints and the order details. Its fields match
 * RouteRequest, so the same inputs can price a route and then order it.
 */
package com.zalvitor.taxidriver.orderapp.model.messages;

import com.zalvitor.taxidriver.orderapp.gson.element.OrderDetails;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestHeader;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;

public class OrderTaxiRequest extends RequestBody {
    private final RequestHeader header;
    /**
     * The array is kept as passed, not copied, and its order is the order of the JSON list.
     */
    private final Waypoint[] waypoints;
    private final OrderDetails details;

    public OrderTaxiRequest(RequestHeader header, Waypoint[] waypoints, OrderDetails details) {
        this.header = header;
        this.waypoints = waypoints;
        this.details = details;
    }
}
