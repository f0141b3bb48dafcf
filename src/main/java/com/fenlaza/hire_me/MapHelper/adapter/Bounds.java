/*
 * Reads a bounds object holding northeast and southwest entries, each with lat and lng numbers,
 * into two LatLng corners exposed by getters. The constructor throws JSONException if any of those
 * keys is missing or cannot be read as a number.
 */
package com.fenlaza.hire_me.MapHelper.adapter;

import com.google.android.gms.maps.model.LatLng;

import org.json.JSONException;
import org.json.JSONObject;

public class Bounds {

    LatLng latLngNortheast, latLngSouthWest;

    public Bounds(JSONObject json) throws JSONException {
        JSONObject oNortheast = json.getJSONObject("northeast");
        latLngNortheast = new LatLng(oNortheast.getDouble("lat"), oNortheast.getDouble("lng"));
        JSONObject oSouthwest = json.getJSONObject("southwest");
        latLngSouthWest = new LatLng(oSouthwest.getDouble("lat"), oSouthwest.getDouble("lng"));
    }

    public LatLng getLatLngNortheast() {
        return latLngNortheast;
    }

    public LatLng getLatLngSouthWest() {
        return latLngSouthWest;
    }
}
