/*
 * Holds an amount read from JSON, with the decimal count to display it with.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import java.io.Serializable;

/**
 * An amount and the number of decimals to show it with.
 */
public class Price implements Serializable {
    private double amount;
    /**
     * Stays 0 when the JSON omits it.
     */
    private int decimals;

    public double getAmount() {
        return amount;
    }

    public int getDecimals() {
        return decimals;
    }
}
