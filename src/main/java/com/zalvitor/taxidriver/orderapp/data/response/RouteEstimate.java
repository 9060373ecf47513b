/*
 * Response body pairing one route with its array of prices.
 */
package com.zalvitor.taxidriver.orderapp.data.response;

import com.zalvitor.taxidriver.orderapp.gson.element.Price;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.RouteTrip;

/**
 * A route and its price range, lowest price first.
 */
public class RouteEstimate extends RequestBody {
    private Price[] prices;
    /**
     * A single route, unlike the array OrderResponse carries.
     */
    private RouteTrip route;

    public Price[] getPrices() {
        return prices;
    }

    /**
     * Returns the same array as getPrices.
     */
    public Price[] getPrice() {
        return prices;
    }

    public RouteTrip getRoute() {
        return route;
    }
}
