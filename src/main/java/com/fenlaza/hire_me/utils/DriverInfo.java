/*
 * Models a user as Gson reads it from a reply and turns raw reply text into that model. parse
 * accepts the user object at the top level or wrapped once under "response". It returns null for
 * anything that is not a usable user, so every caller must check for null. The class is
 * Serializable, so it can travel inside a serialized TripHistory, whose driver field has this
 * type.
 */
package com.fenlaza.hire_me.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;

/** The logged-in user, and the driver of a trip (same keys plus driver_id, d_rating, category_id). */
public class DriverInfo implements Serializable {

    /**
     * Gson fills these fields by name from JSON keys of the same spelling, so renaming a field
     * drops that value. Every value is kept as a string, and a key absent from the reply leaves
     * its field null.
     */
    private String user_id;
    private String api_key;
    private String u_fname;
    private String u_lname;
    private String u_name;
    private String u_email;
    private String u_phone;
    private String c_code;
    private String city_id;
    private String fire_id;
    private String u_language;
    private String u_device_token;
    private String u_device_type;
    private String u_profile_image_path;
    private String pay_method;
    private String stripe_cust_id;
    private String u_wallet;
    private String emergency_contact_1;
    private String emergency_contact_2;
    private String emergency_contact_3;
    /**
     * These three fields are filled only when the JSON carries these keys. A login reply that
     * lacks them leaves them null.
     */
    private String driver_id;
    private String d_rating;
    private String category_id;

    /** Reads a user from {"response":{user}} or a bare user object; null when it holds no user_id. */
    public static DriverInfo parse(String json) {
        try {
            JsonElement e = new JsonParser().parse(json);
            // A JSON array or a bare primitive has no user, so it gives null before any mapping is
            // tried.
            if (!e.isJsonObject()) return null;
            JsonObject o = e.getAsJsonObject();
            // Unwraps one level only. If "response" is an array or a string, the outer object is
            // kept and must then carry user_id itself.
            if (o.has("response") && o.get("response").isJsonObject()) o = o.getAsJsonObject("response");
            // Only the presence of user_id is checked. An empty-string user_id still passes, but a
            // missing or JSON-null one gives null, as the wrong-password login in the tests does.
            if (!o.has("user_id") || o.get("user_id").isJsonNull()) return null;
            // Unknown keys are ignored by Gson, and keys with no matching field leave that field
            // null.
            return new Gson().fromJson(o, DriverInfo.class);
        } catch (Exception ex) {
            // Text that is not JSON, or a value whose type Gson cannot map, ends here as null
            // instead of an exception.
            return null;
        }
    }

    public String getUserId() {
        return user_id;
    }

    public String getApiKey() {
        return api_key;
    }

    public String getUFname() {
        return u_fname;
    }

    public String getULname() {
        return u_lname;
    }

    public String getUName() {
        return u_name;
    }

    public String getUEmail() {
        return u_email;
    }

    public String getUPhone() {
        return u_phone;
    }

    public String getC_code() {
        return c_code;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getFire_id() {
        return fire_id;
    }

    public String getU_language() {
        return u_language;
    }

    public String getUDeviceToken() {
        return u_device_token;
    }

    public String getUDeviceType() {
        return u_device_type;
    }

    public String getUProfileImagePath() {
        return u_profile_image_path;
    }

    public String getPay_method() {
        return pay_method;
    }

    public String getStripe_cust_id() {
        return stripe_cust_id;
    }

    public String getU_wallet() {
        return u_wallet;
    }

    public String getEmergency_contact_1() {
        return emergency_contact_1;
    }

    public String getEmergency_contact_2() {
        return emergency_contact_2;
    }

    public String getEmergency_contact_3() {
        return emergency_contact_3;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public String getD_rating() {
        return d_rating;
    }

    public String getCategory_id() {
        return category_id;
    }
}
