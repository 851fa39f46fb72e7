package com.jalrolix.maps.base;

import android.annotation.SuppressLint;

import com.jalrolix.maps.util.ConvertUtils;
import com.jalrolix.maps.util.MapConfig;

import java.util.Locale;

public class LatLng {

	private double latitude;
	private double longitude;

	/**
	 * Constructor
	 * 
	 * @param latitude
	 *            latitude(y) value of geopoint
	 * @param longitude
	 *            longitude(x) value of geopoint
	 */
	public LatLng(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * Copy constructor
	 */
	public LatLng(LatLng pt) {
		this.latitude = pt.latitude;
		this.longitude = pt.longitude;
	}

	/**
	 * set latitude value of geopoint
	 * 
	 * @param latitude
	 *            latitude value of geopoint
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * set longitude value of geopoint
	 * 
	 * @param longitude
	 *            longitude value of geopoint
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * Get latitude value of geopoint
	 * 
	 * @return latitude value of geopoint
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * Get longitude value of geopoint
	 * 
	 * @return longitude value of geopoint
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * Check if two geopoints equal to each other
	 * 
	 * @param pt
	 *            geopoint to be compare with this function
	 * @return true if two geopoints have the same latitude and longitude values,
	 *         false otherwise
	 */
	public boolean equals(LatLng pt) {
		// This overloads equals(Object) instead of overriding it, so collections and hashing still
		// use identity; comparison is exact double equality.
		return (pt != null && latitude == pt.latitude && longitude == pt.longitude);
	}

	/**
	 * Make a copy of this geopoint
	 * 
	 * @return new geopoint object that is copy of this one
	 */
	public LatLng clone() {
		// A new instance with the same coordinates, so changing the copy never touches this point.
		return new LatLng(latitude, longitude);
	}

	/**
	 * Transform in EPSG standard code (4326 lat/lng, 900913 spherical mercator)
	 * 
	 * @param srcSRS
	 *            source srs
	 * @param desSRS
	 *            destination srs
	 */
	public LatLng transform(int srcSRS, int desSRS) {
		// Only the 4326 to 900913 pair and its reverse are converted; equal codes and any other
		// pair leave the point as it is.
		if (srcSRS != desSRS) {
			if (srcSRS == MapConfig.SRSType.SRS_4326
					&& desSRS == MapConfig.SRSType.SRS_900913) {
				// The point is changed in place and this same instance is returned, so callers
				// holding this object see the projected values.
				this.setLatitude(ConvertUtils
						.convertLatitude(this.getLatitude()));
				this.setLongitude(ConvertUtils.convertLongitude(this
						.getLongitude()));
			} else if (srcSRS == MapConfig.SRSType.SRS_900913
					&& desSRS == MapConfig.SRSType.SRS_4326) {
				this.setLatitude(ConvertUtils.revertLatitude(this.getLatitude()));
				this.setLongitude(ConvertUtils.revertLongitude(this
						.getLongitude()));
			}
		}
		return this;
	}

	/**
	 * Create string represent this geopoint
	 * 
	 * @return string represent this geopoint
	 */
	@Override
	@SuppressLint("DefaultLocale")
	public String toString() {
		// No locale is passed, so the decimal separator follows the device default.
		return String
				.format("GeoPoint[%.6f,%.6f]", latitude, longitude);
	}

	/**
	 * Create string url value represent this geopoint Ex: latitude,
	 * longitude=10.761967,106.679431
	 * 
	 * @return string url value represent this geopoint
	 */
	public String toUrlValue() {
		// String.valueOf writes the full double, not six decimals, so the text may be long or use
		// exponent form for very small values.
		return new StringBuilder(String.valueOf(this.latitude)).append(",")
				.append(this.longitude).toString();
	}

	/**
	 * Create WMS url value represent a geopoint as longitude,latitude for
	 * srs 900913 or 4326, empty string for any other srs
	 * 
	 * @return string url value represent this geopoint
	 */
	@SuppressLint("DefaultLocale")
	public static String toWMSUrlValue(double latitude, double longitude, int srs) {
		String ret = "";
		if (srs == MapConfig.SRSType.SRS_900913) {
			// Spherical mercator values are in metres, so they are rounded to whole numbers;
			// Locale.US keeps the decimal point as '.' in every locale.
			ret = String.format(Locale.US, "%.0f,%.0f", longitude, latitude);
		} else if (srs == MapConfig.SRSType.SRS_4326) {
			// Order is longitude then latitude (x,y), the reverse of toUrlValue.
			ret = String.format(Locale.US, "%.6f,%.6f", longitude, latitude);
		}

		return ret;
	}
	
	public String toWMSUrlValue(int srs) {
		return toWMSUrlValue(this.latitude, this.longitude, srs);
	}
}
