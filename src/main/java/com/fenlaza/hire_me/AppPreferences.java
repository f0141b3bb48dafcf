/*
 * Stores login details, cached server JSON and the current trip's id, status and reply in a
 * private preferences file, and the language code in the default preferences. Each setter writes
 * one key. Most getters return null when nothing is stored, so callers test for null or, for the
 * trip id, use hasTrip().
 */
package com.fenlaza.hire_me;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's stored settings and the state of the current trip, kept across restarts.
 */
public class AppPreferences {

    /**
     * The private file; string writes go through put().
     */
    private final SharedPreferences sp;
    /**
     * The default preferences, used only for the language key.
     */
    private final SharedPreferences defaults;

    public AppPreferences(Context context) {
        sp = context.getSharedPreferences("hire_me_prefs", Context.MODE_PRIVATE);
        defaults = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private void put(String key, String value) {
        // apply() updates memory at once and writes to disk in the background, so a read right
        // after this call already sees the new value.
        sp.edit().putString(key, value).apply();
    }

    public void saveEmail(String email) {
        put("email", email);
    }

    public void savePassword(String password) {
        put("password", password);
    }

    public void setLoginType(String loginType) {
        put("login_type", loginType);
    }

    public String getLoginType() {
        // Falls back to "normal" when no login type was saved.
        return sp.getString("login_type", "normal");
    }

    /**
     * The language is the one kept under "localeString", which Localizer and Utils read.
     */
    public void setSelectedLanguage(String language) {
        // commit() writes synchronously, unlike put(), so the language is on disk before this
        // returns.
        defaults.edit().putString("localeString", language).commit();
    }

    public String getSelectedLanguage() {
        // English is assumed until a language is chosen.
        return defaults.getString("localeString", "en");
    }

    public void setLocalizeLang(String json) {
        put("localize_lang", json);
    }

    public String getLocalizeLang() {
        return sp.getString("localize_lang", null);
    }

    public void setConstants(String json) {
        put("constants", json);
    }

    public String getConstants() {
        return sp.getString("constants", null);
    }

    public void setCatagoryResponce(String json) {
        put("categories", json);
    }

    public String getCatagoryResponce() {
        return sp.getString("categories", null);
    }

    public void setCitiesResponse(String json) {
        put("cities", json);
    }

    public String getCitiesResponse() {
        return sp.getString("cities", null);
    }

    public void setTripResponce(String json) {
        put("trip", json);
    }

    public String getTripResponce() {
        return sp.getString("trip", null);
    }

    public void setTripId(String tripId) {
        put("trip_id", tripId);
    }

    public String getTripid() {
        return sp.getString("trip_id", null);
    }

    /** Whether a trip id is stored; "no" or blank counts as none. */
    public boolean hasTrip() {
        String id = getTripid();
        // Controller.clearCurrentTrip() stores "no", so that marker (in any case), a null id and a
        // blank id such as "  " all give false.
        return id != null && !id.equalsIgnoreCase("no") && !id.trim().isEmpty();
    }

    public void setTripStatus(String status) {
        put("trip_status", status);
    }

    public String getTripStatus() {
        return sp.getString("trip_status", null);
    }

    public void setTripRunningStatus(boolean running) {
        sp.edit().putBoolean("trip_running", running).apply();
    }

    public void setDELIVERY_ID(String deliveryId) {
        put("delivery_id", deliveryId);
    }

    public String getDELIVERY_ID() {
        return sp.getString("delivery_id", null);
    }

    public void setDeliveryList(String json) {
        put("deliveries", json);
    }
}
