/*
 * Stand-in for Google Maps' OnMapReadyCallback, which is not served here in a form this app can
 * use (the Maps SDK comes with Google Play services only).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
