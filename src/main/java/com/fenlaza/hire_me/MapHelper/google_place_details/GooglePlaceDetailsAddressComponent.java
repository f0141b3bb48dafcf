/*
 * Gson mapping for a single address component, holding its long_name and the list of type tags
 * that classify it.
 */
package com.fenlaza.hire_me.MapHelper.google_place_details;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** One entry of address_components. */
public class GooglePlaceDetailsAddressComponent {

    @SerializedName("long_name")
    private String longName;
    private List<String> types;

    public String getLongName() {
        return longName;
    }

    public List<String> getTypes() {
        return types;
    }
}
