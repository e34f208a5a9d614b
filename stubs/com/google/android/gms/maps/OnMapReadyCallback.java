/*
 * Stand-in for Google Maps (play-services-maps): the map renderer and Google service are absent
 * here and the served library lacks MapView.getMap(). Told when the map can be used.
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap map);
}
