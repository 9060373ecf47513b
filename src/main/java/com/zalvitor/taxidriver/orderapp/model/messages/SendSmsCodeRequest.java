/*
 * Sends an SMS code for verification. The phone goes wrapped in a PushTokenData under the key
 * phone, and the code in an SmsCode under the key sms.
 */
package com.zalvitor.taxidriver.orderapp.model.messages;

import com.zalvitor.taxidriver.orderapp.gson.element.PushTokenData;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestHeader;
import com.zalvitor.taxidriver.orderapp.gson.element.SmsCode;

public class SendSmsCodeRequest extends RequestBody {
    private final RequestHeader header;
    /**
     * Serializes as {"token": ...} under the key phone.
     */
    private final PushTokenData phone;
    private final SmsCode sms;

    public SendSmsCodeRequest(RequestHeader header, PushTokenData phone, SmsCode sms) {
        this.header = header;
        this.phone = phone;
        this.sms = sms;
    }
}
