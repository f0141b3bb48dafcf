package com.fenlaza.hire_me.MapHelper.model;

/**
 * One autocomplete suggestion, holding its description text and place id. Both stay null until
 * set.
 */
public class PlaceAutoComplete {

    //This class has the data to populate the autocomplete text view

    private String description;
    private String place_id;

    public String getPlaceDesc() {
        return description;
    }

    public void setPlaceDesc(String place_desc) {
        this.description = place_desc;
    }

    public String getPlaceID() {
        return place_id;
    }

    public void setPlaceID(String place_id) {
        this.place_id = place_id;
    }

}
