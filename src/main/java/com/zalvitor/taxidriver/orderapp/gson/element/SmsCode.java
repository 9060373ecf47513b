/*
 * Wraps an SMS code, serialized under the key code.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

public class SmsCode {
    private final String code;

    public SmsCode(String code) {
        this.code = code;
    }
}
