/*
 * Maps a Google place details JSON reply onto nested classes with Gson. Only the result's address
 * components and its geometry location are kept, and keys missing from the JSON leave fields null,
 * or 0.0 for the coordinates.
 */
package com.fenlaza.hire_me.MapHelper.google_place_details;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** Gson target of a place details reply: result.address_components and result.geometry.location. */
public class GooglePlaceDetails {

    private Result result;

    /**
     * The receiver's own state is neither read nor changed; a fresh instance is built from the
     * JSON and returned.
     */
    public GooglePlaceDetails parseGooglePlaceDetails(String json) {
        return new Gson().fromJson(json, GooglePlaceDetails.class);
    }

    public Result getResult() {
        return result;
    }

    public static class Result {
        @SerializedName("address_components")
        private List<GooglePlaceDetailsAddressComponent> addressComponents;
        private Geometry geometry;

        public List<GooglePlaceDetailsAddressComponent> getAddressComponents() {
            return addressComponents;
        }

        public Geometry getGeometry() {
            return geometry;
        }
    }

    public static class Geometry {
        private Location location;

        public Location getLocation() {
            return location;
        }
    }

    public static class Location {
        /**
         * Degrees as plain doubles; when "location" is present but a coordinate is absent, that
         * coordinate reads as 0.0.
         */
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }
    }
}
