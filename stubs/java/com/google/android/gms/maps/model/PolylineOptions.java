// Stand-in for the Google Maps class of this name.
package com.google.android.gms.maps.model;

public final class PolylineOptions {
    // A line is not drawn here: its points, colour and width change nothing.
    public PolylineOptions addAll(Iterable<LatLng> points) {
        return this;
    }

    public PolylineOptions color(int color) {
        return this;
    }

    public PolylineOptions width(float width) {
        return this;
    }
}
