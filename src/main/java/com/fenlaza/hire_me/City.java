/*
 * Models one city from the server's list, with every field kept as a string, and turns that list's
 * JSON into City objects with Gson.
 */
package com.fenlaza.hire_me;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.ArrayList;

public class City {

    private String city_id;
    private String city_name;
    private String city_cur;
    private String country_code;
    private String city_tax;
    private String city_distance_unit;

    public City() {
    }

    /**
     * Sets only the name; every other field stays null.
     */
    public City(String label) {
        this.city_name = label;
    }

    /** Reads the "response" array of cityapi/getcities; empty on bad input, never null. */
    public static ArrayList<City> parseCities(String json) {
        ArrayList<City> cities = new ArrayList<>();
        try {
            JsonElement e = new JsonParser().parse(json);
            // Accepts either a bare array or an object that wraps the array under "response". Any
            // other shape or a missing key gives an empty list.
            if (e.isJsonObject()) e = e.getAsJsonObject().get("response");
            if (e != null && e.isJsonArray()) {
                Gson gson = new Gson();
                // Gson maps JSON keys to fields of the same name. If one element fails to map, the
                // catch keeps the cities added before it.
                for (JsonElement c : e.getAsJsonArray()) cities.add(gson.fromJson(c, City.class));
            }
        } catch (Exception ignored) {
        }
        return cities;
    }

    public String getCity_id() {
        return city_id;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getCity_cur() {
        return city_cur;
    }

    public String getCountry_code() {
        return country_code;
    }

    public String getCity_tax() {
        return city_tax;
    }

    public String getCity_distance_unit() {
        return city_distance_unit;
    }
}
