// Stand-in for the Google Maps class of this name.
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    String title;

    // A marker is not drawn here: its position changes nothing.
    public MarkerOptions position(LatLng position) {
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }
}
