/*
 * Callbacks from DirectionFinder that mark the start of a request and deliver the parsed routes,
 * which may be empty.
 */
package com.fenlaza.hire_me.MapHelper;

import android.location.LocationListener;

import java.util.List;

public interface DirectionFinderListener extends LocationListener {
    void onDirectionFinderStart();

    void onDirectionFinderSuccess(List<Route> routes);
}
