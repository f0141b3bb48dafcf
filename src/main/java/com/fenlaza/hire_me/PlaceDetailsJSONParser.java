/*
 * Takes a place details JSON reply and pulls out result.geometry.location lat and lng and
 * result.formatted_address. On success it returns a list holding one map with those three values
 * as strings; if any is missing or unreadable it returns an empty list.
 */
package com.fenlaza.hire_me;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetailsJSONParser
{


    /** Receives a JSONObject and returns a list */
    public List<HashMap<String,String>> parse(JSONObject jObject)
    {
        // Starting values, replaced as soon as all three reads succeed.
        Double lat = Double.valueOf(0);
        Double lng = Double.valueOf(0);
        String formattedAddress = "";

        HashMap<String, String> hm = new HashMap<>();
        List<HashMap<String, String>> list = new ArrayList<>();

        try
        {

            // Each getJSONObject, getDouble or getString throws JSONException when its key is
            // absent, so all three values are either all read or none is used.
            lat = jObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").getDouble("lat");
            lng = jObject.getJSONObject("result").getJSONObject("geometry").getJSONObject("location").getDouble("lng");
            formattedAddress = jObject.getJSONObject("result").getString("formatted_address");

        }
        catch (JSONException e)
        {
            e.printStackTrace();
            // A reply without the place gives no place, not 0,0.
            return list;
        } catch (Exception e) {
            // Other failures, such as a null jObject, also give the empty list.
            e.printStackTrace();
            return list;
        }




            // Stored as strings, e.g. a lat of 12.5 becomes "12.5".
            hm.put("lat", Double.toString(lat));
            hm.put("lng", Double.toString(lng));
            hm.put("formatted_address", formattedAddress);

            // The list never holds more than this one map.
            list.add(hm);


        return list;
    }
}
