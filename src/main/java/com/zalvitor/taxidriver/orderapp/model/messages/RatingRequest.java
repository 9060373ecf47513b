/*
 * Sends a ratingserialized as a nested object of score and comment, along with the header.
 */
package com.zalvitor.taxidriver.orderapp.model.messages;

import com.zalvitor.taxidriver.orderapp.gson.element.Rating;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestHeader;

public class RatingRequest extends RequestBody {
    private final RequestHeader header;
    /**
     * Carries both the numeric rating and its comment.
     */
    private final Rating rating;

    public RatingRequest(RequestHeader header, Rating rating) {
        this.header = header;
        this.rating = rating;
    }
}
