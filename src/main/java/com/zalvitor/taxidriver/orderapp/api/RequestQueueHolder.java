/*
 * Keeps one Volley RequestQueue for the process, created from the application context held through
 * a weak reference. The constructor builds the queue at once because addToQueue uses the field
 * directly and would meet a null queue otherwise; getQueue reuses that queue afterwards.
 */
package com.zalvitor.taxidriver.orderapp.api;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.lang.ref.WeakReference;

public class RequestQueueHolder {
    private static RequestQueueHolder instance;
    private final WeakReference<Context> contextRef;
    private RequestQueue requestQueue;

    private RequestQueueHolder(Context context) {
        // The application context, so holding this singleton does not keep an Activity alive.
        contextRef = new WeakReference<>(context.getApplicationContext());
        getQueue();
    }

    public static synchronized RequestQueueHolder getInstance(Context context) {
        if (null == instance) {
            synchronized (RequestQueueHolder.class) {
                if (null == instance) {
                    instance = new RequestQueueHolder(context);
                }
            }
        }

        return instance;
    }

    RequestQueue getQueue() {
        if (null == requestQueue) {
            requestQueue = Volley.newRequestQueue(contextRef.get());
        }

        return requestQueue;
    }

    void addToQueue(Request request) {
        requestQueue.add(request);
    }
}
