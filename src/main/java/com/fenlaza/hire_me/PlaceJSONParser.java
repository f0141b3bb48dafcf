package com.fenlaza.hire_me;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class to parse the Google Places in JSON format
 */
public class PlaceJSONParser {

    /* Receives a JSONObject and returns a list */
    public List<HashMap<String,String>> parse(JSONObject jObject){

        // Stays null when "predictions" is absent or not an array, so the caller gets null rather
        // than an empty list.
        JSONArray jPlaces = null;
        try {
            /** Retrieves all the elements in the 'predictions' array */
            jPlaces = jObject.getJSONArray("predictions");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        /** Invoking getPlaces with the array of json object
         * where each json object represent a place
         */
        if (jPlaces!=null)
            return getPlaces(jPlaces);
        return null;
    }

    private List<HashMap<String, String>> getPlaces(JSONArray jPlaces){
        int placesCount = jPlaces.length();
        List<HashMap<String, String>> placesList = new ArrayList<HashMap<String,String>>();
        HashMap<String, String> place = null;

        /** Taking each place, parses and adds to list object */
        for(int i=0; i<placesCount;i++){
            // A failing element is logged and skipped, so the list can be shorter than the array.
            try {
                /** Call getPlace with place JSON object to parse the place */
                place = getPlace((JSONObject)jPlaces.get(i));
                placesList.add(place);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return placesList;
    }

    /** Parsing the Place JSON object */
    private HashMap<String, String> getPlace(JSONObject jPlace) throws JSONException {

        HashMap<String, String> place = new HashMap<String, String>();
        String place_name = "-NA-";
        String reference="-NA-";
        String placeId = "-NA-";

        // The puts run only after all three reads succeed; a missing key is thrown on to
        // getPlaces, which skips the place. The "-NA-" defaults never reach the map.
        try {
            place_name = jPlace.getString("description");
            placeId = jPlace.getString("id");


                reference = jPlace.getString("reference");


            place.put("description", place_name);
            // "_id" carries the "id" field and "reference" carries the "reference" field.
            place.put("_id", placeId);
            place.put("reference", reference);
        }
        catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
        return place;
    }
}
