/*
 * Read-only pair of a car type code and the name to show for it.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

/**
 * A configured car type: its code and display name.
 */
public class CarTypeOption {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
