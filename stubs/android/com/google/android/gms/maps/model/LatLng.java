/*
 * Stand-in for Google Maps' LatLng, which is not served here in a form this app can use (the Maps
 * SDK comes with Google Play services only): a position on the map.
 */
package com.google.android.gms.maps.model;

public final class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
