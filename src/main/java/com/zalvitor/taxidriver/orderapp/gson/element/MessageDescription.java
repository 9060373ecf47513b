/*
 * Serializable user message with public fields.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import java.io.Serializable;

/**
 * A message for the user; type is CONFIRM, TOAST or DEVELOPER.
 */
public class MessageDescription implements Serializable {
    public String title;
    public String text;
    public String type;

    @Override
    public String toString() {
        // Gives e.g. "TOAST: Hi: Done"; a null field prints as "null".
        return type + ": " + title + ": " + text;
    }
}
