/*
 * Wraps the display text of one address.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import java.io.Serializable;

public class Address implements Serializable {
    private String text;

    public String getText() {
        return text;
    }
}
