/*
 * Holds one ride category as Gson reads it from a reply, with read-only getters and no logic or
 * validation of its own.
 */
package com.fenlaza.hire_me.utils;

/** A ride category with its fares, as sent by categoryapi/getcategories. */
public class Catagories {

    /**
     * Gson matches these fields to JSON keys by name, so renaming a field stops that key from
     * being read. Every value stays a string, including prices, per-km and per-minute fares and
     * sizes, and any key missing from the reply leaves its field null.
     */
    private String category_id;
    private String cat_name;
    private String cat_icon_path;
    private String cat_base_price;
    private String cat_fare_per_km;
    private String cat_fare_per_min;
    private String cat_max_size;
    private String show_fare;
    private String show_paymode;
    private String airport_instructions;

    public String getCategory_id() {
        return category_id;
    }

    public String getCat_name() {
        return cat_name;
    }

    public String getCat_icon_path() {
        return cat_icon_path;
    }

    public String getCat_base_price() {
        return cat_base_price;
    }

    public String getCat_fare_per_km() {
        return cat_fare_per_km;
    }

    public String getCat_fare_per_min() {
        return cat_fare_per_min;
    }

    public String getCat_max_size() {
        return cat_max_size;
    }

    public String getShow_fare() {
        return show_fare;
    }

    public String getShow_paymode() {
        return show_paymode;
    }

    public String getAirport_instructions() {
        return airport_instructions;
    }
}
