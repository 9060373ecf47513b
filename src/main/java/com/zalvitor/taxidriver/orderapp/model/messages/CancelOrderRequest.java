/*
 * Asks to cancel the order with the given id, sent with the header.
 */
package com.zalvitor.taxidriver.orderapp.model.messages;

import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestHeader;

public class CancelOrderRequest extends RequestBody {
    private final RequestHeader header;
    /**
     * Boxed, so a null id stays absent or null in the JSON rather than becoming 0.
     */
    private final Integer orderId;

    public CancelOrderRequest(RequestHeader header, Integer orderId) {
        this.header = header;
        this.orderId = orderId;
    }
}
