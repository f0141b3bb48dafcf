// Stand-in for the Google Maps class of this name: a line kept in its map's list.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Polyline {
    private final List<Polyline> map;

    public Polyline(List<Polyline> map) {
        this.map = map;
    }

    public void remove() {
        map.remove(this);
    }
}
