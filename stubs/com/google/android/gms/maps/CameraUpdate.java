/*
 * Stand-in for Google Maps (play-services-maps): the map renderer and Google service are absent
 * here and the served library lacks MapView.getMap(). A camera move: to a position, or to fit a
 * box with padding in pixels.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {

    final CameraPosition position;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }
}
