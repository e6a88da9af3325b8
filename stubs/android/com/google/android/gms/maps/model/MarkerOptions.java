/*
 * Stand-in for Google Maps' MarkerOptions, which is not served here in a form this app can use
 * (the Maps SDK comes with Google Play services only). Only the position is kept.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    private LatLng position;

    public MarkerOptions() {
    }

    public MarkerOptions position(LatLng latLng) {
        this.position = latLng;
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
