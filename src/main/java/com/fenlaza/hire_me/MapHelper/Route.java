package com.fenlaza.hire_me.MapHelper;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/** One route of a directions reply. */
public class Route {

    public Distance distance;
    public Duration duration;
    public String startAddress;
    public String endAddress;
    public LatLng startLocation;
    public LatLng endLocation;
    public List<LatLng> points;

    /** Route length: text as shown, value in metres. */
    public static class Distance {
        public String text;
        public int value;
    }

    /** Travel time: text as shown, value in seconds. */
    public static class Duration {
        public String text;
        public int value;
    }
}
