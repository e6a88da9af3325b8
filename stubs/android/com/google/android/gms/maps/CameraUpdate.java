/*
 * Stand-in for Google Maps' CameraUpdate, which is not served here in a form this app can use (the
 * Maps SDK comes with Google Play services only). It holds the target and zoom of one camera move.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    private final LatLng target;
    private final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
