/*
 * Read-only pair of a numeric amount and its ready-made display text.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import java.io.Serializable;

/**
 * A measured value (seconds, metres) with its display text.
 */
public class Duration implements Serializable {
    private double value;
    private String text;

    public double getValue() {
        return value;
    }

    public String getText() {
        return text;
    }
}
