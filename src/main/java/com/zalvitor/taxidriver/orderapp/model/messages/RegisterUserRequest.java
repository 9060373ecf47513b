/*
 * Registers the user by sending the profile under the key profile, along with the header.
 */
package com.zalvitor.taxidriver.orderapp.model.messages;

import com.zalvitor.taxidriver.orderapp.gson.element.ProfileRequest;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestHeader;

public class RegisterUserRequest extends RequestBody {
    private final RequestHeader header;
    /**
     * The same ProfileRequest type that the login answer returns as the passenger.
     */
    private final ProfileRequest profile;

    public RegisterUserRequest(RequestHeader header, ProfileRequest profile) {
        this.header = header;
        this.profile = profile;
    }
}
