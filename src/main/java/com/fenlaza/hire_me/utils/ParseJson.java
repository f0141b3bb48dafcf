/*
 * Turns server reply text into trips, categories and transactions. response unwraps the "response"
 * member, and array narrows that result to a JSON array. The public methods map the unwrapped data
 * with one shared Gson instance. Bad input gives null for a single trip and a shorter or empty
 * list for a collection, so no public method throws on a malformed reply. Trip lists also get
 * their send flag computed here from the user they were fetched for.
 */
package com.fenlaza.hire_me.utils;

import android.content.Context;

import com.fenlaza.hire_me.TransactionList;
import com.fenlaza.hire_me.service.model.CategoryResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

/** Maps server replies ({"status":"OK","response":...}) to the app models. */
public class ParseJson {

    /**
     * Gson instances are thread-safe, so one instance serves every call on this object.
     */
    private final Gson gson = new Gson();

    /**
     * The context is neither used nor stored, and the tests pass null here.
     */
    public ParseJson(Context context) {
    }

    /** A trip from a server reply or from a Gson copy of a TripHistory; null if there is none. */
    public TripHistory getTripDetails(String json) {
        return parseSingleTrip(json);
    }

    /** The one trip of a tripapi/gettrips reply (response object or array); null if there is none. */
    public TripHistory parseSingleTrip(String json) {
        JsonElement e = response(json);
        // A non-empty array yields its first element, and any extra elements are ignored. An empty
        // array yields null, so {"status":"OK","response":[]} gives no trip.
        if (e != null && e.isJsonArray()) e = e.getAsJsonArray().size() > 0 ? e.getAsJsonArray().get(0) : null;
        // An object without trip_id, such as a refusal envelope with only status and message,
        // counts as no trip.
        if (e == null || !e.isJsonObject() || !e.getAsJsonObject().has("trip_id")) return null;
        try {
            return gson.fromJson(e, TripHistory.class);
        } catch (Exception ex) {
            return null;
        }
    }

    /**
     * Builds its list the same way as getUpcomingTripHistory, so both lists carry the same send
     * flags.
     */
    public ArrayList<TripHistory> getTripHistory(String json, String userId) {
        return trips(json, userId);
    }

    public ArrayList<TripHistory> getUpcomingTripHistory(String json, String userId) {
        return trips(json, userId);
    }

    public ArrayList<Catagories> getCatgory(String json) {
        try {
            // getCatagories is null when the reply has no "response" key, so a refusal reply falls
            // through to the empty list.
            CategoryResponse r = gson.fromJson(json, CategoryResponse.class);
            if (r != null && r.getCatagories() != null) return r.getCatagories();
        } catch (Exception ignored) {
        }
        // Never returns null: a malformed, refused or empty reply all give an empty list.
        return new ArrayList<>();
    }

    public ArrayList<TransactionList> getTransactions(String json) {
        ArrayList<TransactionList> list = new ArrayList<>();
        // Each entry that Gson cannot map is dropped, so the list can be shorter than the array.
        for (JsonElement e : array(json)) {
            try {
                list.add(gson.fromJson(e, TransactionList.class));
            } catch (Exception ignored) {
            }
        }
        return list;
    }

    /** Trips of the "response" array; a delivery trip booked by userId counts as sent. */
    private ArrayList<TripHistory> trips(String json, String userId) {
        ArrayList<TripHistory> list = new ArrayList<>();
        for (JsonElement e : array(json)) {
            try {
                // A JSON null entry maps to null, so setSend throws on it, and the catch below
                // skips that entry.
                TripHistory t = gson.fromJson(e, TripHistory.class);
                // Example: with is_delivery "1" and user_id "7", the listing for userId "7" gets
                // send true. With is_delivery "0", or with a null userId, it gets false.
                t.setSend("1".equals(t.getIs_delivery()) && userId != null && userId.equals(t.getUser_id()));
                list.add(t);
            } catch (Exception ignored) {
            }
        }
        return list;
    }

    private static JsonElement response(String json) {
        // A null reply gives null, and array turns that null into an empty array.
        if (json == null) return null;
        try {
            JsonElement e = new JsonParser().parse(json);
            // Unwraps only when the top level is an object with a "response" key. Otherwise the
            // whole element is returned, so a bare trip object or a bare array also works.
            if (e.isJsonObject() && e.getAsJsonObject().has("response")) return e.getAsJsonObject().get("response");
            return e;
        } catch (Exception ex) {
            // Text that is not JSON gives null, which callers treat as having no data.
            return null;
        }
    }

    private static JsonArray array(String json) {
        JsonElement e = response(json);
        // Any non-array result gives an empty array, such as a message string under "response" or
        // a single object.
        return e != null && e.isJsonArray() ? e.getAsJsonArray() : new JsonArray();
    }
}
