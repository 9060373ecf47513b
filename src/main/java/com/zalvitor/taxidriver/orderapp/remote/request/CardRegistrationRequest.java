/*
 * Holds the answer to a card registration or to its poll.
 */
package com.zalvitor.taxidriver.orderapp.remote.request;

import com.zalvitor.taxidriver.orderapp.gson.element.CardRegistrationResult;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;

/**
 * The answer to a card registration or its poll.
 */
public class CardRegistrationRequest extends RequestBody {
    /**
     * Null when the JSON has no result.
     */
    public CardRegistrationResult result;
}
