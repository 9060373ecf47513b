/*
 * Sends a coupon code with the header.
 */
package com.zalvitor.taxidriver.orderapp.model.messages;

import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestHeader;

public class CouponRequest extends RequestBody {
    private final RequestHeader header;
    /**
     * Passed through as typed; nothing here checks it.
     */
    private final String code;

    public CouponRequest(RequestHeader header, String code) {
        this.header = header;
        this.code = code;
    }
}
