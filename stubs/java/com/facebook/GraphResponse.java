// Stand-in for the Facebook Android SDK class of this name: the answer to a Graph request.
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject object;

    GraphResponse(JSONObject object) {
        this.object = object;
    }

    // null when the request failed
    public JSONObject getJSONObject() {
        return object;
    }
}
