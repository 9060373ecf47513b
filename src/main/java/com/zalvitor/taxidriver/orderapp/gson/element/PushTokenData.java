/*
 * Wraps a single string so that it serializes under the key token.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

public class PushTokenData {
    private final String token;

    public PushTokenData(String token) {
        this.token = token;
    }
}
