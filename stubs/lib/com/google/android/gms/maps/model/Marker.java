/*
 * Plain stand-in for Google Maps (com.google.android.gms.maps), whose renderer needs the Google
 * Play services app and whose only served build is made for androidx. Nothing is drawn from map
 * data: markers and the info window are plain views placed around the camera target, and the
 * map keeps what the app sets and calls its listeners back.
 */
package com.google.android.gms.maps.model;

import android.widget.ImageView;

import com.google.android.gms.maps.GoogleMap;

/** A marker is a plain view on the map's view; a tap on it is the map's marker click. */
public class Marker {
    private final GoogleMap map;
    private final MarkerOptions options;
    private final ImageView view;

    public Marker(GoogleMap map, MarkerOptions options, ImageView view) {
        this.map = map;
        this.options = options;
        this.view = view;
        // This needs an icon: with none set, options.icon is null and this throws, whereas a real
        // marker shows the default pin.
        if (options.icon.bitmap != null) {
            view.setImageBitmap(options.icon.bitmap);
        } else {
            view.setImageResource(options.icon.resourceId);
        }
        view.setAlpha(options.alpha);
        view.setContentDescription(options.title);
    }

    public LatLng getPosition() {
        return options.position;
    }

    public String getTitle() {
        return options.title;
    }

    public ImageView getView() {
        return view;
    }

    public void remove() {
        map.removeMarker(this);
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        map.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return map.getInfoWindowMarker() == this;
    }
}
