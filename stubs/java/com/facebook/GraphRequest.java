/*
 * Stand-in for com.facebook.GraphRequest (Facebook SDK), "me" requests only: executeAsync() calls back
 * on the main thread with the fields asked for in the "fields" parameter (comma-separated; "id,name"
 * when not set) that the token's sign-in result carried. A token that is not the current one (signed
 * out) gets a null object.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject object = accessToken != null && accessToken == AccessToken.getCurrentAccessToken()
                ? me(parameters.getString("fields", "id,name")) : null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(object, new GraphResponse());
            }
        });
    }

    private JSONObject me(String fields) {
        JSONObject object = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                String value = accessToken.user.getString(field.trim());
                if (value != null) {
                    object.put(field.trim(), value);
                }
            }
        } catch (JSONException e) {
            throw new FacebookException(e.getMessage());
        }
        return object;
    }
}
