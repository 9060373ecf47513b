package com.zalvitor.taxidriver.orderapp.model.messages;

import com.zalvitor.taxidriver.orderapp.gson.element.Car2;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestHeader;

public class PickupPointsFromLocationRequest extends RequestBody {
    private final RequestHeader header;
    private final Car2 location;

    public PickupPointsFromLocationRequest(RequestHeader header, Car2 location) {
        this.header = header;
        this.location = location;
    }
}
