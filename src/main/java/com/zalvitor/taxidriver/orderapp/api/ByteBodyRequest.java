/*
 * POST string request whose body is the given text as UTF-8 bytes, fixed at construction;
 * overriding getBody makes Volley send these bytes instead of encoded form parameters, while the
 * reply still arrives as a String.
 */
package com.zalvitor.taxidriver.orderapp.api;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.nio.charset.StandardCharsets;

class ByteBodyRequest extends StringRequest {

    private byte[] body;

    public ByteBodyRequest(
            String url, Response.Listener<String> listener, Response.ErrorListener
            errorListener, String requestBody) {
        super(Request.Method.POST, url, wrapListener(listener), errorListener);
        body = requestBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public byte[] getBody() {
        return body;
    }

    private static Response.Listener<String> wrapListener
            (Response.Listener<String> listener) {
        return listener;
    }
}
