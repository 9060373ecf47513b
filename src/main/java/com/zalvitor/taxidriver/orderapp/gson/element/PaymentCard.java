/*
 * Holds one configured payment method as read from JSON: its type and, for a bank card, a page
 * address.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

/**
 * A configured payment method: its type and, for a bank card, the card page's address.
 */
public class PaymentCard {
    /**
     * A plain string that distinguishes one payment method from another.
     */
    private String type;
    private String url;

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
