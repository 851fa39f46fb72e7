package com.jalrolix.vtracking.map;

import android.content.Context;

import com.jalrolix.maps.MapView;

/**
 * This class represents a map view.
 */
public class VtrackingMapView extends MapView {
	/**
	 * Adds no behaviour to MapView.
	 */
	public VtrackingMapView(Context context) {
		super(context);
	}
}
