/*
 * Payment kinds by name; fromName maps null or an unlisted name to UNKNOWN.
 */
package com.zalvitor.taxidriver.orderapp.enums;

public enum PaymentType {
    BANKCARD, TAXICARD, UNKNOWN;

    public static PaymentType fromName(String name) {
        try {
            return valueOf(name);
        } catch (RuntimeException e) {
            return UNKNOWN;
        }
    }
}
