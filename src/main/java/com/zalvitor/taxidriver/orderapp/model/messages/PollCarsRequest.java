/*
 * Polls cars around a map position. A LatLng from the map is turned into a MapPoint at
 * construction, so the JSON uses the app's own point type.
 */
package com.zalvitor.taxidriver.orderapp.model.messages;

import com.google.android.gms.maps.model.LatLng;
import com.zalvitor.taxidriver.orderapp.gson.element.MapPoint;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestHeader;

public class PollCarsRequest extends RequestBody {
    private final RequestHeader header;
    private final MapPoint location;

    public PollCarsRequest(RequestHeader header, LatLng location) {
        this.header = header;
        // Converts the point once, here; later changes on the caller's side do not reach this
        // request.
        this.location = new MapPoint(location);
    }
}
