/*
 * Asks for an SMS code by sending the phone, wrapped in a PushTokenData, with the header.
 */
package com.zalvitor.taxidriver.orderapp.model.messages;

import com.zalvitor.taxidriver.orderapp.gson.element.PushTokenData;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestHeader;

public class SmsCodeRequest extends RequestBody {
    private final RequestHeader header;
    /**
     * Serializes as an object with a single token field, under the key phone.
     */
    private final PushTokenData phone;

    public SmsCodeRequest(RequestHeader header, PushTokenData phone) {
        this.header = header;
        this.phone = phone;
    }
}
