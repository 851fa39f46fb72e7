/*
 * Plain stand-in for Google Maps (com.google.android.gms.maps), whose renderer needs the Google
 * Play services app and whose only served build is made for androidx. Nothing is drawn from map
 * data: markers and the info window are plain views placed around the camera target, and the
 * map keeps what the app sets and calls its listeners back.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
