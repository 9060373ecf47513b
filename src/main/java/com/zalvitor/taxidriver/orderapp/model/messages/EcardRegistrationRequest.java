/*
 * Registers an e-card by sending its EcardData with the header.
 */
package com.zalvitor.taxidriver.orderapp.model.messages;

import com.zalvitor.taxidriver.orderapp.gson.element.EcardData;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestHeader;

public class EcardRegistrationRequest extends RequestBody {
    private final RequestHeader header;
    /**
     * Serialized as a nested object under the key ecard.
     */
    private final EcardData ecard;

    public EcardRegistrationRequest(RequestHeader header, EcardData ecard) {
        this.header = header;
        this.ecard = ecard;
    }
}
