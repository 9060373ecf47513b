/*
 * Immutable time value stored as a millisecond count.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import java.io.Serializable;
import java.util.Date;

/**
 * A point in time, in milliseconds since the epoch.
 */
public class DateValue implements Serializable {
    private final long timestamp;

    public DateValue(Date date) {
        timestamp = date.getTime();
    }

    public Date getDate() {
        // Builds a new Date on each call, so changing it leaves this value intact.
        return new Date(timestamp);
    }
}
