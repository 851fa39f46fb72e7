/*
 * Plain stand-in for Google Maps (com.google.android.gms.maps), whose renderer needs the Google
 * Play services app and whose only served build is made for androidx. Nothing is drawn from map
 * data: markers and the info window are plain views placed around the camera target, and the
 * map keeps what the app sets and calls its listeners back.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Where the camera goes: a target, and a zoom when one is given (otherwise -1). */
public class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
