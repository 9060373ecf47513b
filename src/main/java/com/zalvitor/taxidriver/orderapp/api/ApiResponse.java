/*
 * Wraps one decoded server reply and turns it into typed items on demand: the text is parsed once,
 * the array named "response_" plus the method is taken from the top-level object, and Gson maps
 * that array to ResponseItem objects, each stage cached in its own field. The first-item getters
 * and hasInfo all go through getItems, so an absent or empty array makes them return null.
 */
package com.zalvitor.taxidriver.orderapp.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalvitor.taxidriver.orderapp.model.messages.ResponseItem;
import com.zalvitor.taxidriver.orderapp.gson.element.ResponseInfo;
import com.zalvitor.taxidriver.orderapp.gson.element.RequestBody;
import com.zalvitor.taxidriver.orderapp.gson.element.MessageDescription;

import common.util.log.AppLog;

public class ApiResponse {
    private final String method;
    private String rawJson;
    private ResponseItem[] results;
    private JsonElement parsedBody;
    private JsonArray responseArray;

    public ApiResponse(String jsonBody, String method) {
        rawJson = jsonBody;
        this.method = method;
    }

    private JsonElement parseBody() {
        if (null == parsedBody) {
            parsedBody = new JsonParser().parse(rawJson);
        }
        return parsedBody;
    }

    public MessageDescription getData() {
        ResponseItem[] items = getItems();
        return null == items || 0 >= items.length ? null : items[0].data;
    }

    public ResponseInfo getInfo() {
        ResponseItem[] items = getItems();
        return null == items || 0 >= items.length ? null : items[0].info;
    }

    public ResponseItem getFirstItem() {
        ResponseItem[] items = getItems();
        return null == items || 0 >= items.length ? null : items[0];
    }

    public ResponseItem[] getItems() {
        if (null == results) {
            // A missing response array reaches Gson as null and yields null, so results stays null
            // and the lookup runs again on every call.
            results = RequestFactory.newGson().create().fromJson(getResponseArray(),
                    ResponseItem[].class);
        }
        return results;
    }

    public JsonArray getResponseArray() {
        if (null == responseArray) {
            // The key must match the method this object was built with; OrderApi wraps its request
            // as "request_" plus the same name.
            responseArray = parseBody().getAsJsonObject().getAsJsonArray("response_" + method);
        }
        return responseArray;
    }

    /**
     * True when the first item carries its info block (getInfo()), whether or not it reports
     * success.
     */
    public boolean hasInfo() {
        return null != getInfo();
    }

    public boolean isValid() {
        try {
            // Only parsing is checked here; a reply whose top level is not an object still passes
            // and throws later in getResponseArray.
            parseBody();
            return true;
        } catch (Exception ex) {
            AppLog.log("non valid: " + method + ": " + rawJson);
            return false;
        }
    }

    public <T extends RequestBody> T getItem(int itemIndex, Class<T> tClass) {
        ResponseItem[] items = getItems();
        // Reads the raw array element again rather than the cached ResponseItem, so a type such as
        // LoginResult gets its own fields.
        return null == items || items.length <= itemIndex ? null : RequestFactory.newGson().create()
                .fromJson(getResponseArray().get(itemIndex), tClass);
    }
}
