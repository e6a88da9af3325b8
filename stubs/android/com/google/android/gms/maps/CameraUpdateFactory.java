/*
 * Stand-in for Google Maps' CameraUpdateFactory, which is not served here in a form this app can
 * use (the Maps SDK comes with Google Play services only).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdateFactory {

    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(latLng, zoom);
    }
}
