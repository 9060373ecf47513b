/*
 * Immutable, serializable wrapper around a car type code.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import java.io.Serializable;

public class CarType implements Serializable {
    private final String code;

    public CarType(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
