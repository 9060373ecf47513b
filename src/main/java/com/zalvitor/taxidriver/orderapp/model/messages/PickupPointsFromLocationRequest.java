/*
 * Asks for pickup points near a map location; the point goes under the key location, next to the
 * header.
 */
package com.zalvitor.taxidriver.orderapp.model.messages;

import com.zalvitor.taxidriver.orderapp.gson.element.MapPoint;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestHeader;

public class PickupPointsFromLocationRequest extends RequestBody {
    private final RequestHeader header;
    /**
     * Sent as the MapPoint itself, unchanged.
     */
    private final MapPoint location;

    public PickupPointsFromLocationRequest(RequestHeader header, MapPoint location) {
        this.header = header;
        this.location = location;
    }
}
