/*
 * Plain stand-in for Google Maps (com.google.android.gms.maps), whose renderer needs the Google
 * Play services app and whose only served build is made for androidx. Nothing is drawn from map
 * data: markers and the info window are plain views placed around the camera target, and the
 * map keeps what the app sets and calls its listeners back.
 */
package com.google.android.gms.maps.model;

import java.util.List;

/** A line the map keeps; the stand-in draws nothing of it. */
public class Polyline {
    private final PolylineOptions options;

    public Polyline(PolylineOptions options) {
        this.options = options;
    }

    /**
     * This returns the options' live list, whereas the real getPoints returns a copy.
     */
    public List<LatLng> getPoints() {
        return options.getPoints();
    }
}
