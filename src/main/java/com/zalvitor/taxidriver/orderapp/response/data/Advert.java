/*
 * Holds an advert's text.
 */
package com.zalvitor.taxidriver.orderapp.response.data;

import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;

/**
 * An advert to show while the user waits or rides.
 */
public class Advert extends RequestBody {
    /**
     * Null when absent.
     */
    public String text;
}
