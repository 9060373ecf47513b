/*
 * Sends the header and a push token at login.
 */
package com.zalvitor.taxidriver.orderapp.model.messages;

import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestHeader;

public class LoginRequest extends RequestBody {
    private final RequestHeader header;
    /**
     * Passed through as given, null included.
     */
    private final String pushToken;

    public LoginRequest(RequestHeader header, String pushToken) {
        this.header = header;
        this.pushToken = pushToken;
    }
}
