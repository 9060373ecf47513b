/*
 * Holds an answer's info block. Its action is kept as a raw string and turned into a PollingAction
 * only when it is asked for.
 */
package com.zalvitor.taxidriver.orderapp.gson.element;

import com.zalvitor.taxidriver.orderapp.constants.PollingAction;

/**
 * The info block of an answer: whether the request was accepted, the next action, a message,
 * and a new token or server address when the server hands one out.
 */
public class ResponseInfo {
    private boolean success;
    /**
     * Stored as text, so a name unknown to this app still deserializes without failing.
     */
    private String action;
    private String message;
    private String token;
    private String serverUrl;

    public boolean isSuccess() {
        return success;
    }

    /**
     * Converts on every call through PollingAction.fromName; getActionName returns the raw text
     * instead.
     */
    public PollingAction getAction() {
        return PollingAction.fromName(action);
    }

    public String getActionName() {
        return action;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Null or empty unless the server handed out a new token.
     */
    public String getToken() {
        return token;
    }

    public String getServerUrl() {
        return serverUrl;
    }
}
