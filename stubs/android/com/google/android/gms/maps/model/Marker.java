/*
 * Stand-in for Google Maps' Marker, which is not served here in a form this app can use (the Maps
 * SDK comes with Google Play services only). A marker added to the stand-in GoogleMap.
 */
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
