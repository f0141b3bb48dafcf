// Stand-in for the Google Maps class of this name: a marker kept in its map's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {
    private final List<Marker> map;
    private final String title;

    public Marker(MarkerOptions options, List<Marker> map) {
        this.map = map;
        title = options.title;
    }

    public String getTitle() {
        return title;
    }

    public void remove() {
        map.remove(this);
    }
}
