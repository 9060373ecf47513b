/*
 * Immutable, serializable pair of flags for push and mail notifications, with no accessors.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import java.io.Serializable;

public class NotificationSettings implements Serializable {
    private final boolean push;
    private final boolean mail;

    public NotificationSettings(boolean push, boolean mail) {
        this.push = push;
        this.mail = mail;
    }
}
