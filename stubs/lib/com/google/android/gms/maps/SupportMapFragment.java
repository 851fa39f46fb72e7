/*
 * Plain stand-in for Google Maps (com.google.android.gms.maps), whose renderer needs the Google
 * Play services app and whose only served build is made for androidx. Nothing is drawn from map
 * data: markers and the info window are plain views placed around the camera target, and the
 * map keeps what the app sets and calls its listeners back.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** Hands its GoogleMap to each getMapAsync caller once its view exists. */
public class SupportMapFragment extends Fragment {
    private GoogleMap map;
    private final List<OnMapReadyCallback> waiting = new ArrayList<OnMapReadyCallback>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(inflater.getContext());
        map = new GoogleMap(view);
        for (OnMapReadyCallback callback : waiting) {
            callback.onMapReady(map);
        }
        waiting.clear();
        return view;
    }

    /**
     * This stub accepts a call from any thread, whereas the real getMapAsync must be called on the
     * main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (map != null) {
            callback.onMapReady(map);
        } else {
            waiting.add(callback);
        }
    }
}
