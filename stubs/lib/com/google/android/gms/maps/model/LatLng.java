/*
 * Plain stand-in for Google Maps (com.google.android.gms.maps), whose renderer needs the Google
 * Play services app and whose only served build is made for androidx. Nothing is drawn from map
 * data: markers and the info window are plain views placed around the camera target, and the
 * map keeps what the app sets and calls its listeners back.
 */
package com.google.android.gms.maps.model;

/**
 * Values are kept as given and compared by identity, whereas the real LatLng clamps latitude,
 * wraps longitude and compares by value.
 */
public class LatLng {
    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
