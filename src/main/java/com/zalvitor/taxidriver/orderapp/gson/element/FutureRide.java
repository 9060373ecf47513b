/*
 * Serializable record of an upcoming ride with public fields: order id, details, route and prices.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import java.io.Serializable;

/**
 * A booked ride that has not started yet.
 */
public class FutureRide implements Serializable {
    public Integer orderId;
    public OrderDetails details;
    public RouteTrip route;
    public Price[] price;
}
