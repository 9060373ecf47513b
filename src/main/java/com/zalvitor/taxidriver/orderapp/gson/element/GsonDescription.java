/*
 * Serializable record with public fields; the body is an array of message entries.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import java.io.Serializable;

/**
 * A help entry: its id, title and body texts.
 */
public class GsonDescription implements Serializable {
    public String id;
    public String title;
    public MessageDescription[] body;
}
