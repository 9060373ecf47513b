/*
 * Holds the help answer: terms and help entries, read into the nested Help class.
 */
package com.zalvitor.taxidriver.orderapp.model.response;

import com.zalvitor.taxidriver.orderapp.gson.element.GsonDescription;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;

/**
 * The help answer: the terms and the help entries.
 */
public class AuthResult extends RequestBody {
    public Help data;

    public static class Help {
        public GsonDescription terms;
        /**
         * Null when the JSON has no entries array.
         */
        public GsonDescription[] entries;
    }
}
