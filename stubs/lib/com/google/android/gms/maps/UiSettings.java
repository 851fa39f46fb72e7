/*
 * Plain stand-in for Google Maps (com.google.android.gms.maps), whose renderer needs the Google
 * Play services app and whose only served build is made for androidx. Nothing is drawn from map
 * data: markers and the info window are plain views placed around the camera target, and the
 * map keeps what the app sets and calls its listeners back.
 */
package com.google.android.gms.maps;

/** The map's own controls, which the stand-in only records. */
public class UiSettings {
    private boolean mapToolbarEnabled = true;
    private boolean zoomControlsEnabled;

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
