/*
 * Stand-in for Google Maps (play-services-maps): the map renderer and Google service are absent
 * here and the served library lacks MapView.getMap(). The map object keeps the markers and the
 * camera it is given; nothing is drawn.
 */
package com.google.android.gms.maps;

import android.location.Location;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    public interface OnMyLocationButtonClickListener {
        boolean onMyLocationButtonClick();
    }

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }

    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition;
    private boolean myLocationEnabled;
    private OnMyLocationChangeListener myLocationChangeListener;
    private OnMyLocationButtonClickListener myLocationButtonClickListener;

    GoogleMap() {
    }

    public void clear() {
        markers.clear();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    /** A box move centres the camera on the box and keeps the zoom. */
    public void moveCamera(CameraUpdate update) {
        if (update.position != null) {
            cameraPosition = update.position;
        } else {
            // Padding is ignored and the zoom is kept; Google Maps picks the zoom that fits the
            // box within the padding.
            cameraPosition = new CameraPosition(update.bounds.getCenter(), cameraPosition != null ? cameraPosition.zoom : 0f);
        }
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setOnMyLocationChangeListener(OnMyLocationChangeListener listener) {
        this.myLocationChangeListener = listener;
    }

    public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
        this.myLocationButtonClickListener = listener;
    }
}
