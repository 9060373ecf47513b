/*
 * Holds the data block of the login answer. Each part is null when it is missing.
 */
package com.zalvitor.taxidriver.orderapp.model.messages;

import com.zalvitor.taxidriver.orderapp.gson.element.ProfileRequest;

/**
 * What the login hands out: the registered passenger and the dispatch's configuration.
 */
public class LoginData {
    /**
     * The same type that registration sends, read back here.
     */
    private ProfileRequest passenger;
    private Configuration configuration;

    public ProfileRequest getPassenger() {
        return passenger;
    }

    public Configuration getConfiguration() {
        return configuration;
    }
}
