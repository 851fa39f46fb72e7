/*
 * Plain stand-in for Google Maps (com.google.android.gms.maps), whose renderer needs the Google
 * Play services app and whose only served build is made for androidx. Nothing is drawn from map
 * data: markers and the info window are plain views placed around the camera target, and the
 * map keeps what the app sets and calls its listeners back.
 */
package com.google.android.gms.maps;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    /** Screen pixels a degree at zoom 0; each zoom level doubles it. */
    private static final double PIXELS_PER_DEGREE = 256 / 360.0;

    private final FrameLayout view;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<Marker>();
    private final List<Polyline> polylines = new ArrayList<Polyline>();
    private LatLng target = new LatLng(0, 0);
    private float zoom = 10;
    private InfoWindowAdapter infoWindowAdapter;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private Marker infoWindowMarker;
    private View infoWindow;

    GoogleMap(FrameLayout view) {
        this.view = view;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public Marker addMarker(MarkerOptions options) {
        ImageView icon = new ImageView(view.getContext());
        final Marker marker = new Marker(this, options, icon);
        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markerClickListener == null || !markerClickListener.onMarkerClick(marker)) {
                    moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
                    marker.showInfoWindow();
                }
            }
        });
        markers.add(marker);
        view.addView(icon);
        place(marker);
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        // A polyline is only kept in the list and never drawn, unlike Google Maps.
        Polyline line = new Polyline(options);
        polylines.add(line);
        return line;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public void removeMarker(Marker marker) {
        hideInfoWindow(marker);
        markers.remove(marker);
        view.removeView(marker.getView());
    }

    public void clear() {
        for (Marker marker : new ArrayList<Marker>(markers)) {
            removeMarker(marker);
        }
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        target = update.target;
        if (update.zoom >= 0) {
            zoom = update.zoom;
        }
        for (Marker marker : markers) {
            place(marker);
        }
    }

    public void animateCamera(CameraUpdate update) {
        // The camera jumps at once, where Google Maps animates the move over time.
        moveCamera(update);
    }

    public LatLng getCameraTarget() {
        return target;
    }

    /** The map shows at once: the callback runs when the view is next laid out. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        view.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public Marker getInfoWindowMarker() {
        return infoWindowMarker;
    }

    public View getInfoWindow() {
        return infoWindow;
    }

    /** The adapter's window, or its contents, above the marker; a tap on it is an info-window click. */
    public void showInfoWindow(final Marker marker) {
        hideInfoWindow(infoWindowMarker);
        // With no adapter this stub shows no window, where Google Maps shows its default window
        // with the marker's title and snippet.
        if (infoWindowAdapter == null) {
            return;
        }
        View window = infoWindowAdapter.getInfoWindow(marker);
        if (window == null) {
            window = infoWindowAdapter.getInfoContents(marker);
        }
        if (window == null) {
            return;
        }
        window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoWindowClickListener != null) {
                    infoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        infoWindowMarker = marker;
        infoWindow = window;
        // The adapter's view goes in live, where Google Maps renders it into a static image.
        view.addView(window);
        window.setTranslationX(marker.getView().getTranslationX());
        window.setTranslationY(marker.getView().getTranslationY());
    }

    public void hideInfoWindow(Marker marker) {
        if (marker != null && marker == infoWindowMarker) {
            view.removeView(infoWindow);
            infoWindowMarker = null;
            infoWindow = null;
        }
    }

    /** A plain projection around the camera target, with the target at the view's centre. */
    private void place(Marker marker) {
        double scale = PIXELS_PER_DEGREE * Math.pow(2, zoom);
        LatLng p = marker.getPosition();
        marker.getView().setTranslationX((float) ((p.longitude - target.longitude) * scale + view.getWidth() / 2));
        // Latitude maps linearly here, not by the Mercator projection Google Maps uses, so
        // positions drift apart away from the target.
        marker.getView().setTranslationY((float) ((target.latitude - p.latitude) * scale + view.getHeight() / 2));
    }
}
