package com.fenlaza.hire_me.MapHelper.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/** Gson target of a place autocomplete reply. */
public class PlacePredictions {

    @SerializedName("predictions")
    private ArrayList<PlaceAutoComplete> places;

    public ArrayList<PlaceAutoComplete> getPlaces() {
        return places;
    }
}
