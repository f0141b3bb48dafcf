/*
 * Fetches driving routes between two places from the Google Directions web service and hands them
 * to a DirectionFinderListener. The constructor URL-encodes origin and destination once, and
 * execute() builds the request URL, fires the start callback and queues a VolleyJSONRequest. The
 * reply string then goes through parseRoutes, which reads the first leg of each route and decodes
 * its overview polyline with decodePolyline. Every outcome, failures included, ends in
 * onDirectionFinderSuccess.
 */
package com.fenlaza.hire_me.MapHelper;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenlaza.hire_me.Controller;
import com.fenlaza.hire_me.grepixutils.VolleySingleton;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Asks the Google Directions API for the routes between two addresses or "lat,lng" points and
 * reports them to the listener; an empty list on any failure.
 */
public class DirectionFinder {

    private final DirectionFinderListener listener;
    private final String origin;
    private final String destination;

    public DirectionFinder(DirectionFinderListener listener, String origin, String destination, String extra) throws UnsupportedEncodingException {
        this.listener = listener;
        // Encoding happens here, so execute() can concatenate the fields directly; for example
        // "12.9,77.6" becomes "12.9%2C77.6" and spaces become "+".
        this.origin = URLEncoder.encode(origin, "UTF-8");
        this.destination = URLEncoder.encode(destination, "UTF-8");
    }

    public DirectionFinder(DirectionFinderListener listener, String origin, String destination, boolean flag) throws UnsupportedEncodingException {
        this(listener, origin, destination, "");
    }

    public void execute() {
        // Fires synchronously, before the request is queued, so the listener can show progress
        // before any reply arrives.
        listener.onDirectionFinderStart();
        // The API key is read from Controller's constants under "gkey" on every call.
        String url = "https://maps.googleapis.com/maps/api/directions/json?origin=" + origin + "&destination=" + destination
                + "&key=" + Controller.getInstance().getConstantsValueForKey("gkey");
        VolleySingleton.getInstance().addToRequestQueue(new VolleyJSONRequest(Request.Method.GET, url, null, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        listener.onDirectionFinderSuccess(parseRoutes(response));
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Network and HTTP errors arrive as an empty list through the success
                        // callback, so a listener cannot tell a failure from a reply with no
                        // routes.
                        listener.onDirectionFinderSuccess(new ArrayList<Route>());
                    }
                }));
    }

    private static List<Route> parseRoutes(String json) {
        List<Route> routes = new ArrayList<>();
        try {
            JSONObject root = new JSONObject(json);
            // Any status other than "OK", such as ZERO_RESULTS, yields an empty list before
            // "routes" is touched.
            if (!"OK".equals(root.optString("status"))) {
                return routes;
            }
            JSONArray jsonRoutes = root.getJSONArray("routes");
            for (int i = 0; i < jsonRoutes.length(); i++) {
                JSONObject jsonRoute = jsonRoutes.getJSONObject(i);
                // Only leg 0 is read, so distance, duration and the end points describe the first
                // leg of each route.
                JSONObject leg = jsonRoute.getJSONArray("legs").getJSONObject(0);
                Route route = new Route();
                route.distance = new Route.Distance();
                route.distance.text = leg.getJSONObject("distance").getString("text");
                route.distance.value = leg.getJSONObject("distance").getInt("value");
                route.duration = new Route.Duration();
                route.duration.text = leg.getJSONObject("duration").getString("text");
                route.duration.value = leg.getJSONObject("duration").getInt("value");
                route.startAddress = leg.getString("start_address");
                route.endAddress = leg.getString("end_address");
                route.startLocation = toLatLng(leg.getJSONObject("start_location"));
                route.endLocation = toLatLng(leg.getJSONObject("end_location"));
                // The drawn path comes from the route-level overview polyline, not from the step
                // polylines of the leg.
                route.points = decodePolyline(jsonRoute.getJSONObject("overview_polyline").getString("points"));
                routes.add(route);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A missing key or a bad value anywhere clears the list, so callers never get a partly
            // parsed result.
            routes.clear();
        }
        return routes;
    }

    private static LatLng toLatLng(JSONObject o) throws JSONException {
        return new LatLng(o.getDouble("lat"), o.getDouble("lng"));
    }

    /** Encoded polyline: per point, lat then lng deltas of 1e-5 degrees in 5-bit chunks offset by 63. */
    private static List<LatLng> decodePolyline(String encoded) {
        List<LatLng> points = new ArrayList<>();
        int index = 0, lat = 0, lng = 0;
        // Each pass reads one point as two varints, and lat and lng keep running sums in units of
        // 1e-5 degrees.
        while (index < encoded.length()) {
            int[] delta = new int[2];
            for (int k = 0; k < 2; k++) {
                int b, shift = 0, result = 0;
                do {
                    // Bit 0x20 of each chunk marks that another chunk follows, and the low 5 bits
                    // are placed at the next shift.
                    b = encoded.charAt(index++) - 63;
                    result |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                // The lowest bit carries the sign: result 2 gives 1, while result 3 gives ~1,
                // which is -2.
                delta[k] = (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            }
            lat += delta[0];
            lng += delta[1];
            // For example, running sums 3850000 and -12020000 give the point (38.5, -120.2).
            points.add(new LatLng(lat / 1e5, lng / 1e5));
        }
        return points;
    }
}
