/*
 * Carries a payment's status together with the card's pan and expiry, which are serialized as
 * given.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

/**
 * The status of a payment, with the card it was made with.
 */
public class PaymentMethod {
    /**
     * Set once in the constructor; the class has no getters, so its values are only read when it
     * is serialized.
     */
    private final String status;
    private final String pan;
    private final String expiry;

    public PaymentMethod(String status, String pan, String expiry) {
        this.status = status;
        this.pan = pan;
        this.expiry = expiry;
    }
}
