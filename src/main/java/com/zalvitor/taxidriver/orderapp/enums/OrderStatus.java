/*
 * The states an order can be in.
 */
package com.zalvitor.taxidriver.orderapp.enums;

public enum OrderStatus {
    SEARCHING, ALLOCATED, ARRIVED, ONGOING, PAYMENT_REQUEST, RATE, UNKNOWN;

    public static OrderStatus fromName(String name) {
        try {
            // Catching RuntimeException covers both an unlisted name and null, which makes valueOf
            // throw NullPointerException.
            return valueOf(name);
        } catch (RuntimeException e) {
            return UNKNOWN;
        }
    }
}
