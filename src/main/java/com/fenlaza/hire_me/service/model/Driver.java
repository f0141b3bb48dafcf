/*
 * Holds one driver record as the server sends it. Gson fills it through the @SerializedName keys,
 * and parseDriver fills it from an org.json JSONObject. Both paths use the same key strings, so a
 * key rename has to be made in the annotation and in parseDriver together. Nearly every value,
 * coordinates and rating counts included, is kept as text exactly as received. distance is the
 * only numeric field.
 */
package com.fenlaza.hire_me.service.model;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class Driver {

    @SerializedName("driver_id")
    private String driver_id;
    @SerializedName("company_id")
    private String company_id;
    @SerializedName("api_key")
    private String api_key;
    @SerializedName("d_name")
    private String d_name;
    @SerializedName("d_fname")
    private String d_fname;
    @SerializedName("d_lname")
    private String d_lname;
    /**
     * Latitude and longitude stay as strings, and this class does not convert them to numbers.
     */
    @SerializedName("d_lat")
    private String d_lat;
    @SerializedName("d_lng")
    private String d_lng;
    @SerializedName("d_degree")
    private String d_degree;
    @SerializedName("d_device_type")
    private String d_device_type;
    @SerializedName("d_device_token")
    private String d_device_token;
    @SerializedName("d_rating")
    private String d_rating;
    @SerializedName("d_rating_count")
    private String d_rating_count;
    @SerializedName("category_id")
    private String category_id;
    /**
     * As a primitive, this defaults to 0.0 when the key is absent, so a missing distance looks the
     * same as a real zero.
     */
    @SerializedName("distance")
    private double distance;
    @SerializedName("d_car_image_path")
    private String d_car_image_path;


    /**
     * A null argument returns null. Otherwise each key is copied only if present, so keys that are
     * absent leave the field null, or 0.0 for distance. Example: {"driver_id":"7"} gives driver_id
     * "7", every other string null and distance 0.0.
     */
    public static Driver parseDriver(JSONObject driverObj) throws JSONException {
        if (driverObj == null) {
            return null;
        }
        // A new instance is created on each call, so earlier parses are never changed.
        Driver driver = new Driver();

        if (driverObj.has("driver_id")) {
            driver.setDriver_id(driverObj.getString("driver_id"));
        }
        if (driverObj.has("company_id")) {
            driver.setCompany_id(driverObj.getString("company_id"));
        }
        if (driverObj.has("api_key")) {
            driver.setApi_key(driverObj.getString("api_key"));
        }
        if (driverObj.has("d_name")) {
            driver.setD_name(driverObj.getString("d_name"));
        }
        if (driverObj.has("d_fname")) {
            driver.setD_fname(driverObj.getString("d_fname"));
        }
        if (driverObj.has("d_lname")) {
            driver.setD_lname(driverObj.getString("d_lname"));
        }
        if (driverObj.has("d_lat")) {
            driver.setD_lat(driverObj.getString("d_lat"));
        }
        if (driverObj.has("d_lng")) {
            driver.setD_lng(driverObj.getString("d_lng"));
        }
        if (driverObj.has("d_degree")) {
            driver.setD_degree(driverObj.getString("d_degree"));
        }
        if (driverObj.has("d_device_type")) {
            driver.setD_device_type(driverObj.getString("d_device_type"));
        }
        if (driverObj.has("d_device_token")) {
            driver.setD_device_token(driverObj.getString("d_device_token"));
        }
        if (driverObj.has("d_rating")) {
            driver.setD_rating(driverObj.getString("d_rating"));
        }

        if (driverObj.has("d_rating_count")) {
            driver.setD_rating_count(driverObj.getString("d_rating_count"));
        }

        if (driverObj.has("category_id")) {
            driver.setCategory_id(driverObj.getString("category_id"));
        }

        // getDouble throws JSONException when the value cannot be read as a number. parseDriver
        // does not catch it, so the exception reaches the caller.
        if (driverObj.has("distance")) {
            driver.setDistance(driverObj.getDouble("distance"));
        }
        if (driverObj.has("d_car_image_path")) {
            driver.setD_car_image_path(driverObj.getString("d_car_image_path"
            ));
        }
        return driver;
    }

    public String getD_car_image_path() {
        return d_car_image_path;
    }

    public String getDriver_id() {
        return driver_id;
    }

    public String getCompany_id() {
        return company_id;
    }

    public String getApi_key() {
        return api_key;
    }

    public String getD_name() {
        return d_name;
    }

    public String getD_fname() {
        return d_fname;
    }

    public String getD_lname() {
        return d_lname;
    }

    public String getD_lat() {
        return d_lat;
    }

    public String getD_lng() {
        return d_lng;
    }

    public String getD_degree() {
        return d_degree;
    }

    public String getD_device_type() {
        return d_device_type;
    }

    public String getD_device_token() {
        return d_device_token;
    }

    public String getD_rating() {
        return d_rating;
    }

    public String getD_rating_count() {
        return d_rating_count;
    }

    public String getCategory_id() {
        return category_id;
    }

    /**
     * Returns 0.0 when the source JSON had no distance.
     */
    public double getDistance() {
        return distance;
    }

    public void setDriver_id(String driver_id) {
        this.driver_id = driver_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }

    public void setD_name(String d_name) {
        this.d_name = d_name;
    }

    public void setD_fname(String d_fname) {
        this.d_fname = d_fname;
    }

    public void setD_lname(String d_lname) {
        this.d_lname = d_lname;
    }

    public void setD_lat(String d_lat) {
        this.d_lat = d_lat;
    }

    public void setD_lng(String d_lng) {
        this.d_lng = d_lng;
    }

    public void setD_degree(String d_degree) {
        this.d_degree = d_degree;
    }

    public void setD_device_type(String d_device_type) {
        this.d_device_type = d_device_type;
    }

    public void setD_device_token(String d_device_token) {
        this.d_device_token = d_device_token;
    }

    public void setD_rating(String d_rating) {
        this.d_rating = d_rating;
    }

    public void setD_rating_count(String d_rating_count) {
        this.d_rating_count = d_rating_count;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public void setD_car_image_path(String d_car_image_path) {
        this.d_car_image_path = d_car_image_path;
    }
}
