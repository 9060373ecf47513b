/*
 * Carries only the header, for requests that need no payload.
 */
package com.zalvitor.taxidriver.orderapp.model.messages;

import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestHeader;

/**
 * Gets its string form from RequestBody.
 */
public class BasicRequest extends RequestBody {
    private final RequestHeader header;

    public BasicRequest(RequestHeader header) {
        this.header = header;
    }
}
