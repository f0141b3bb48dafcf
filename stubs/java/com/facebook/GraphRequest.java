// Stand-in for the Facebook Android SDK class of this name: answers /me from the test account
// named by the system property standin.facebook.account ("id|name|email").
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private static final String[] KEYS = {"id", "name", "email"};
    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        String[] account = System.getProperty("standin.facebook.account", "").split("\\|", -1);
        JSONObject me = null;
        // When the token does not match the account, the callback gets a null object and a
        // GraphResponse with no error, where the real SDK reports the failure through the
        // response.
        if (token != null && !account[0].isEmpty() && account[0].equals(token.getUserId())) {
            me = new JSONObject();
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                for (int i = 0; i < KEYS.length && i < account.length; i++) {
                    if (KEYS[i].equals(field.trim()) && !account[i].isEmpty()) {
                        try {
                            me.put(KEYS[i], account[i]);
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                }
            }
        }
        final JSONObject result = me;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (callback != null) callback.onCompleted(result, new GraphResponse());
        });
    }
}
