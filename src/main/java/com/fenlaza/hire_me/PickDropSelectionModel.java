/*
 * Holds the pickup and drop choices for a trip: address, coordinates and flags for each side, plus
 * extra pickup details and a ride-sharing flag. setPickData and setDropData set each side's values
 * together, and clearPickAndDropInfo resets both sides and ride sharing.
 */
package com.fenlaza.hire_me;

import com.google.android.gms.maps.model.LatLng;

public class PickDropSelectionModel {

    public boolean isPickUpSelected;
    public String pickUpAddress;
    public LatLng pickUpLatLng;
    public boolean isPickUpDetailsEntered=false;
    /**
     * Kept private behind its getter and setter, unlike the other fields.
     */
    private boolean isPickUpSearching=false;

    public String pickUpAddressDetails;
    public boolean isRideSharing=false;

    public boolean isPickUpSearching() {
        return isPickUpSearching;
    }

    public void setPickUpSearching(boolean pickUpSearching) {
        isPickUpSearching = pickUpSearching;
    }

    /**
     * Unpicking the pickup also wipes its extra details, so they can't carry over to the next
     * pickup.
     */
    public void setPickData(boolean isPicked,String address,LatLng latLng){
        isPickUpSelected=isPicked;
        pickUpAddress=address;
        pickUpLatLng=latLng;

        if (!isPicked){
            isPickUpDetailsEntered=false;
            pickUpAddressDetails = null;
        }
    }

    public boolean isDropSelected;
    public String dropAddress;
    public LatLng dropUpLatLng;

    public void setDropData(boolean isDropped, String address, LatLng latLng){
        isDropSelected=isDropped;
        dropAddress=address;
        dropUpLatLng=latLng;
    }

    /**
     * Leaves isPickUpSearching unchanged.
     */
    public void clearPickAndDropInfo() {
        setPickData(false, null, null);
        setDropData(false, null, null);
        isRideSharing=false;

    }


}
