/*
 * Response body that nests the user's rides in a data object, upcoming and past kept as separate
 * arrays.
 */
package com.zalvitor.taxidriver.orderapp.data.response;

import com.zalvitor.taxidriver.orderapp.gson.element.FutureRide;
import com.zalvitor.taxidriver.orderapp.gson.element.HistoryRide;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;

/**
 * The user's booked rides and finished rides.
 */
public class RidesResponse extends RequestBody {
    public Rides data;

    /**
     * Holder for the two ride arrays.
     */
    public static class Rides {
        public FutureRide[] futureRides;
        public HistoryRide[] historyRides;
    }
}
