/*
 * Holds the login answer; data is read only after isSuccess.
 */
package com.zalvitor.taxidriver.orderapp.model.messages;

import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.ResponseInfo;

/**
 * The login answer: its info block and the user's data.
 */
public class LoginResult extends RequestBody {
    public ResponseInfo info;
    public LoginData data;

    /**
     * False when the info block is missing, so a malformed answer counts as failure.
     */
    public boolean isSuccess() {
        return info != null && info.isSuccess();
    }
}
