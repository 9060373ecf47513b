/*
 * Identifies the device and the language; this object is sent with each request.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

public class RequestHeader {
    private final String deviceId;
    private final String language;

    /**
     * Stores its values as given.
     */
    public RequestHeader(String deviceId, String language) {
        this.deviceId = deviceId;
        this.language = language;
    }
}
