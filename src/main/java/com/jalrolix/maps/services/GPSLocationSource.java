/*
 * Feeds device locations to one OnLocationChangedListener from every provider the LocationManager
 * reports. activate obtains the manager and registers this object for updates on each provider,
 * first pushing the most accurate last known fix. The framework then calls back onLocationChanged,
 * which forwards non-null fixes while a listener is set. mapEnabledProviders records each
 * provider's enabled state: it is filled at registration, updated by the enable and disable
 * callbacks, and read by canGetLocation.
 */
package com.jalrolix.maps.services;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.jalrolix.maps.util.AppInfo;

import java.util.HashMap;
import java.util.List;

public class GPSLocationSource implements LocationSource, LocationListener {

	/**
	 * Updates are requested at most every 15000 ms and only after at least 10 m of movement.
	 */
	private static long MIN_TIME_GPS_UPDATE = 1000 * 15; // milliseconds
	private static long MIN_DISTANCE_GPS_UPDATE = 10; // meters

	private LocationManager mLocationManager = null; // Declaring a Location
													// Manager
	private OnLocationChangedListener mListener = null;
	private HashMap<String, Boolean> mapEnabledProviders = new HashMap<String, Boolean>();

	@Override
	public void activate(OnLocationChangedListener listener) {
		// The listener is stored before enableGPS so that the last known fix it pushes reaches
		// this listener.
		mListener = listener;
		mLocationManager = (LocationManager) AppInfo.getAppContext().getSystemService(Context.LOCATION_SERVICE);
		enableGPS();
	}

	@Override
	public void deactivate() {
		mListener = null;
		// disableGPS runs before the manager is nulled, because removeUpdates needs the manager.
		disableGPS();
		mLocationManager = null;
	}

	@Override
	public void onLocationChanged(Location location) {
		if (location != null) {
			if (mListener != null) {
				mListener.onLocationChanged(location);
			}
		}
	}

	@Override
	public void onProviderDisabled(String provider) {
		mapEnabledProviders.put(provider, false);
	}

	@Override
	public void onProviderEnabled(String provider) {
		mapEnabledProviders.put(provider, true);
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	/**
	 * True when at least one provider is marked enabled; with an empty map, as after deactivate,
	 * it returns false.
	 */
	public boolean canGetLocation() {
		boolean canGetLocation = false;
		for (String provider : mapEnabledProviders.keySet()) {
			Boolean isEnabled = mapEnabledProviders.get(provider);
			if (isEnabled != null && isEnabled) {
				canGetLocation = true;
				break;
			}
		}
		return canGetLocation;
	}

	private boolean enableGPS() {
		// Clears any earlier registration and the enabled map, so calling activate twice does not
		// register this listener twice.
		disableGPS();

		boolean canGetLocation = false;

		if (mLocationManager != null) {

			List<String> providers = mLocationManager.getAllProviders();

			if (providers != null) {

				Location lastKnownloc = null;

				for (String provider : providers) {

					mapEnabledProviders.put(provider, mLocationManager.isProviderEnabled(provider));
					mLocationManager.requestLocationUpdates(provider, MIN_TIME_GPS_UPDATE, MIN_DISTANCE_GPS_UPDATE, this);
					Location loc = mLocationManager.getLastKnownLocation(provider);

					// Keep the most accurate last known location among providers
					if (loc != null) {
						if (lastKnownloc != null) {
							// Accuracy is a radius in meters, so the smaller value wins: a 50 m
							// fix is replaced by a 20 m one, but not the other way round.
							if (lastKnownloc.getAccuracy() > loc.getAccuracy())
								lastKnownloc = loc;
						} else
							lastKnownloc = loc;
					}

				}

				if (lastKnownloc != null)
					onLocationChanged(lastKnownloc);

				canGetLocation = canGetLocation();
			}
		}

		return canGetLocation;

	}

	private void disableGPS() {
		if (mLocationManager != null) {
			mLocationManager.removeUpdates(GPSLocationSource.this);
		}
		mapEnabledProviders.clear();
	}

}
