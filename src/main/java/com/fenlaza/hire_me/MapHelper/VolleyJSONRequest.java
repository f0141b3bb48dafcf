/*
 * A Volley request that decodes every reply as a UTF-8 string and passes it to the listener. It
 * sends an optional raw body, and otherwise lets Volley build the body from params.
 */
package com.fenlaza.hire_me.MapHelper;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * A request whose reply is handed on as a UTF-8 string. body and params may be null.
 */
public class VolleyJSONRequest extends Request<String> {

    private final String body;
    private final Map<String, String> params;
    private final Response.Listener<String> listener;

    public VolleyJSONRequest(int method, String url, String body, Map<String, String> params,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.body = body;
        this.params = params;
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // The body is decoded as UTF-8 whatever charset the headers name, and cache entries come
        // from the response headers.
        return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        // With a null listener, the parsed reply is dropped.
        if (listener != null) {
            listener.onResponse(response);
        }
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        return params;
    }

    @Override
    public byte[] getBody() throws AuthFailureError {
        // A body given to the constructor takes priority. Without one, Volley's default encodes
        // getParams() as form data, and it sends no body when params is null or empty.
        return body != null ? body.getBytes(StandardCharsets.UTF_8) : super.getBody();
    }
}
