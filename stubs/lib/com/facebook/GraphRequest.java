// Stand-in for the Facebook SDK: com.facebook.GraphRequest (the "me" request answers with the stand-in's test account).
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.login.LoginManager;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final GraphJSONObjectCallback callback;

    private GraphRequest(GraphJSONObjectCallback callback) {
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        // The token is ignored; the answer comes from LoginManager's test account.
        return new GraphRequest(callback);
    }

    /** The stand-in answers with the whole test account, whatever fields are asked for. */
    public void setParameters(Bundle parameters) {}

    /** Posts onCompleted on the main looper; without a test account both the object and the raw response are null. */
    public void executeAsync() {
        String json = LoginManager.getTestAccount();
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject object;
            try {
                object = json == null ? null : new JSONObject(json);
            } catch (JSONException e) {
                object = null;
            }
            callback.onCompleted(object, new GraphResponse(json));
        });
    }
}
