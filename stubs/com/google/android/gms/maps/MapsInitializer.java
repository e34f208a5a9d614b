/*
 * Stand-in for Google Maps (play-services-maps): the map renderer and Google service are absent
 * here and the served library lacks MapView.getMap(). The stand-in map needs no service, so
 * initializing always succeeds (0, the success code).
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context) {
        return 0;
    }
}
