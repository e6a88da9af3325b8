/*
 * Stand-in for Google Maps' GoogleMap, which is not served here in a form this app can use (the
 * Maps SDK comes with Google Play services only). Nothing is rendered: it keeps the markers added
 * and the last camera move.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public final class GoogleMap {

    private final List<Marker> markers = new ArrayList<>();
    private CameraUpdate camera;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        camera = update;
    }

    /** Not in the real API: lets a test see the markers the app added. */
    public List<Marker> getMarkers() {
        return markers;
    }
}
