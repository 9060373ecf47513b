/*
 * Immutable pair of a card number and PIN, with no accessors.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

public class EcardData {
    private final String number;
    private final String pin;

    public EcardData(String number, String pin) {
        this.number = number;
        this.pin = pin;
    }
}
