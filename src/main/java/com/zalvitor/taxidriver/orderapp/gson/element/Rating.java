/*
 * Holds a score and an optional comment, serialized as the payload of RatingRequest.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

public class Rating {
    private final int rating;
    private final String comment;

    public Rating(int rating, String comment) {
        this.rating = rating;
        this.comment = comment;
    }
}
