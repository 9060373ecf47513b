/*
 * Read-only numeric value with a label and a decimal count for formatting, e.g. precision 2 shows
 * 3.14159 as 3.14.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

/**
 * A value with its label and the number of decimals to show it with.
 */
public class FoundLocation {
    private String label;
    private int precision;
    private double value;

    public String getLabel() {
        return label;
    }

    public int getPrecision() {
        return precision;
    }

    public double getValue() {
        return value;
    }
}
