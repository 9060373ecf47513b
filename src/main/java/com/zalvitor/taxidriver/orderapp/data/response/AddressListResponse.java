/*
 * Response body that carries the array of waypoints an address lookup returned, on top of what
 * RequestBody holds.
 */
package com.zalvitor.taxidriver.orderapp.data.response;

import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.Waypoint;

/**
 * Addresses found for a location or a search text.
 */
public class AddressListResponse extends RequestBody {
    private Waypoint[] addresses;

    public Waypoint[] getAddresses() {
        return addresses;
    }
}
