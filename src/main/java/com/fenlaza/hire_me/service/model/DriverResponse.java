/*
 * Gson model that maps the "response" JSON array to Driver objects, alongside the BaseResponse
 * fields.
 */
package com.fenlaza.hire_me.service.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class DriverResponse extends BaseResponse {

    @SerializedName("response")
    private ArrayList<Driver> drivers;

    public ArrayList<Driver> getDrivers() {
        return drivers;
    }
}
