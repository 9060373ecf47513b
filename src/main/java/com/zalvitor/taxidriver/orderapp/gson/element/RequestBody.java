/*
 * Gives each request and answer a string form.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.zalvitor.taxidriver.orderapp.api.RequestFactory;

/**
 * Base of every request and answer item; its JSON is what the API client signs and sends.
 */
public class RequestBody {
    @Override
    public String toString() {
        // Returns whatever RequestFactory.toJson makes of this object, and every subclass inherits
        // this form.
        return RequestFactory.toJson(this);
    }
}
