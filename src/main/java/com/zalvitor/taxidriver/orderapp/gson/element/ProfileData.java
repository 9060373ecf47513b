/*
 * Maps the profile fields that prefill the profile form. Gson fills these fields, and getAvatarUrl
 * hides the nested JSON shape of the picture.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.google.gson.annotations.SerializedName;

/**
 * The Facebook profile fields that prefill the profile form.
 */
public class ProfileData {
    /**
     * Gson reads the snake_case keys into the camelCase fields.
     */
    @SerializedName("first_name")
    private String firstName;
    @SerializedName("last_name")
    private String lastName;
    private String email;
    private Picture picture;

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Walks picture, then data, then url, and returns null as soon as any level is missing, so
     * callers never see a NullPointerException from this chain.
     */
    public String getAvatarUrl() {
        return picture == null || picture.data == null ? null : picture.data.url;
    }

    private static class Picture {
        PictureData data;
    }

    private static class PictureData {
        String url;
    }
}
