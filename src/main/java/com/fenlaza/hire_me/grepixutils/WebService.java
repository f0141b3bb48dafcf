/*
 * All public variants but one lead into the private excuteRequest. That method checks
 * connectivity, moves parameters into the query string for GET, builds a StringRequest and queues
 * it on the shared VolleySingleton queue. The overloads differ only in HTTP method and in whether
 * an offline alert is shown; excuteRequestWithNoAlert is the silent POST variant. The listener is
 * called synchronously on the offline path, and otherwise from Volley's callbacks.
 */
package com.fenlaza.hire_me.grepixutils;

import android.content.Context;
import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.fenlaza.hire_me.ConnectionManager;
import com.fenlaza.hire_me.Localizer;

import java.util.HashMap;
import java.util.Map;

/**
 * Calls the app's server with Volley. The listener gets (reply, true, null) for a 2xx reply,
 * (reply or null, false, error) for an error reply, and (null, false, null) with no connection.
 */
public class WebService {

    public interface DeviceTokenServiceListener {
        void onUpdateDeviceTokenOnServer(Object result, boolean isSuccess, VolleyError error);
    }

    public static void excuteRequest(Context context, Map<String, String> params, String url, DeviceTokenServiceListener listener) {
        excuteRequest(context, Request.Method.POST, params, url, listener, true);
    }

    public static void excuteRequest(Context context, int method, Map<String, String> params, String url, DeviceTokenServiceListener listener) {
        excuteRequest(context, method, params, url, listener, true);
    }

    public static void excuteRequestGet(Context context, Map<String, String> params, String url, DeviceTokenServiceListener listener) {
        excuteRequest(context, Request.Method.GET, params, url, listener, true);
    }

    public static void excuteRequestWithNoAlert(Context context, Map<String, String> params, String url, DeviceTokenServiceListener listener) {
        excuteRequest(context, Request.Method.POST, params, url, listener, false);
    }

    /**
     * Queues a request the caller built, as it is: no connectivity check, no retry policy change
     * and no listener wrapping.
     */
    public static void excuteRequest(Context context, Request<?> request) {
        VolleySingleton.getInstance().addToRequestQueue(request);
    }

    private static void excuteRequest(Context context, int method, final Map<String, String> params, String url,
                                      final DeviceTokenServiceListener listener, boolean alert) {
        // With no connection no request is built; the null error tells this case apart from a
        // server error.
        if (!new ConnectionManager(context).isConnectingToInternet()) {
            if (alert) {
                GrepixUtils.dialogcalling(context, Localizer.getLocalizerString("k_com_s18_setting_internet_msg"));
            }
            listener.onUpdateDeviceTokenOnServer(null, false, null);
            return;
        }
        // GET sends no body, so the parameters go into the URL, each value URL-encoded. For
        // example, a url ending in /list with {page=2} becomes /list?page=2.
        if (method == Request.Method.GET && params != null) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.build().toString();
        }
        // On success the raw body string goes to the listener unparsed.
        StringRequest request = new StringRequest(method, url,
                response -> listener.onUpdateDeviceTokenOnServer(response, true, null),
                error -> {
                    // Without a reply there is nothing to read: report it as no connection.
                    boolean replied = error.networkResponse != null;
                    // The error body is decoded with the platform default charset.
                    listener.onUpdateDeviceTokenOnServer(replied ? new String(error.networkResponse.data) : null, false, replied ? error : null);
                }) {
            // A key without a value is left out: Volley can't send a null.
            @Override
            protected Map<String, String> getParams() {
                // Volley reads getParams only for methods that carry a body, which is why GET
                // parameters were put into the URL above.
                Map<String, String> sent = new HashMap<>();
                if (params != null) {
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (entry.getValue() != null) {
                            sent.put(entry.getKey(), entry.getValue());
                        }
                    }
                }
                return sent;
            }
        };
        // Only one attempt: a retried POST would book or pay twice.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 0, 1f));
        // The 30000 ms timeout applies to that single attempt; the request is queued without a
        // tag.
        VolleySingleton.getInstance().addToRequestQueue(request);
    }
}
