// Stand-in for the Google Maps class of this name: a camera move, applied by GoogleMap.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    // Bounds get the largest zoom (Web Mercator, 256dp tiles) at which they fit the view.
    CameraPosition apply(CameraPosition current, View view) {
        if (bounds == null) return new CameraPosition(target, Float.isNaN(zoom) ? current.zoom : zoom);
        double z = current.zoom;
        int w = view.getWidth() - 2 * padding, h = view.getHeight() - 2 * padding;
        if (w > 0 && h > 0) {
            double tile = 256 * view.getResources().getDisplayMetrics().density;
            double fx = ((bounds.northeast.longitude - bounds.southwest.longitude + 360) % 360) / 360;
            double fy = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * Math.PI);
            z = Math.max(2, Math.min(21, Math.min(Math.log(w / tile / fx), Math.log(h / tile / fy)) / Math.log(2)));
        }
        return new CameraPosition(bounds.getCenter(), (float) z);
    }

    private static double mercator(double latitude) {
        return Math.log(Math.tan(Math.PI / 4 + Math.toRadians(latitude) / 2));
    }
}
