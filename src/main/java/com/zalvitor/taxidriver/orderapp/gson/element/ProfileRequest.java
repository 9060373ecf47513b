/*
 * Serialized as the profile inside RegisterUserRequest, and read back as the passenger in
 * LoginData. The instance is built once and never changed.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import java.io.Serializable;

/**
 * The user's profile as it is registered, and as the server hands it back as the passenger.
 */
public class ProfileRequest implements Serializable {
    private final String firstName;
    private final String lastName;
    private final String email;
    private final String phone;
    private final String avatar;
    /**
     * Nested as its own JSON object under the key notifications.
     */
    private final NotificationSettings notifications;

    /**
     * Stores each argument exactly as passed, nulls included, with no checks.
     */
    public ProfileRequest(String firstName, String lastName, String email, String phone, String avatar,
                          NotificationSettings notifications) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.email = email;
        this.phone = phone;
        this.avatar = avatar;
        this.notifications = notifications;
    }
}
