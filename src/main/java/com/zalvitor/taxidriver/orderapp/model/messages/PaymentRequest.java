/*
 * Reports a payment's status and card by sending a PaymentMethod under the key payment, along with
 * the header.
 */
package com.zalvitor.taxidriver.orderapp.model.messages;

import com.zalvitor.taxidriver.orderapp.gson.element.PaymentMethod;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestHeader;

public class PaymentRequest extends RequestBody {
    private final RequestHeader header;
    /**
     * Serialized as a nested object holding status, pan and expiry.
     */
    private final PaymentMethod payment;

    public PaymentRequest(RequestHeader header, PaymentMethod payment) {
        this.header = header;
        this.payment = payment;
    }
}
