/*
 * Holds a generic answer with its info block and message. Its helpers read success, token, server
 * address and next action from the info block.
 */
package com.zalvitor.taxidriver.orderapp.model.messages;

import android.text.TextUtils;

import com.zalvitor.taxidriver.orderapp.constants.PollingAction;
import com.zalvitor.taxidriver.orderapp.gson.element.MessageDescription;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.ResponseInfo;

/**
 * An item of an answer: its info block and its message.
 */
public class ResponseItem extends RequestBody {
    public ResponseInfo info;
    public MessageDescription data;

    public boolean isSuccess() {
        // False when info is null.
        return info != null && info.isSuccess();
    }

    public boolean isOk() {
        // Gives the same result as isSuccess.
        return isSuccess();
    }

    public boolean hasNewToken() {
        // TextUtils.isEmpty treats both null and "" as empty, so only a real token counts.
        return !TextUtils.isEmpty(info.getToken());
    }

    public String getToken() {
        return info.getToken();
    }

    public boolean hasServerUrl() {
        // Uses the same empty test as hasNewToken, applied to the server address.
        return !TextUtils.isEmpty(info.getServerUrl());
    }

    public PollingAction getAction() {
        // Null when the info block is missing, otherwise whatever ResponseInfo.getAction gives.
        return info == null ? null : info.getAction();
    }
}
