package com.jalrolix.maps.services;

import android.location.Location;

/**
 * Supplier of device positions: activate starts delivering to the listener and deactivate stops
 * it.
 */
public interface LocationSource {

	public void activate(OnLocationChangedListener mListener);

	public void deactivate();

	/**
	 * Receives each new position while the source is active.
	 */
	public static interface OnLocationChangedListener {
		/**
		 * Called when the location has changed
		 * 
		 * @param location
		 *            the updated location
		 */
		public void onLocationChanged(Location location);

	};

}
