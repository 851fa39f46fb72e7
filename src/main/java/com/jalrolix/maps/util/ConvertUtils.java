package com.jalrolix.maps.util;

import com.jalrolix.maps.base.LatLng;

public class ConvertUtils {
	// convert lat, lng degrees to meters
	public static LatLng degrees2meters(double lat, double lon) {
		// Meters per degree at the equator on a 6378137 m sphere: 2πR/360.
		double x = 111319.49079327358 * lon;
		// Spherical Mercator y; latitude 0 gives 0 and the value grows without bound near ±90.
		double y = MapConfig.MapConstants.EARTH_RADIUS * Math.log(Math.tan((Math.PI / 180) * (45.0 + lat / 2.0)));
		// Returned with y as latitude and x as longitude, so the LatLng holds meters, not degrees.
		return new LatLng(y, x);
	}

	// convert meters to lat, lng
	public static LatLng meters2degrees(double x, double y) {
		double longitude = x / 111319.49079327358;
		// Inverse of degrees2meters; y = 0 gives latitude 0.
		double latitude = (Math.atan(Math.pow(Math.E, y / MapConfig.MapConstants.EARTH_RADIUS)) / (Math.PI / 180) - 45.0) * 2.0;
		return new LatLng(latitude, longitude);
	}
	
	/**
	 * Convert latitude depend on map projection
	 * EPSG:900913 ==> convert degree to meter
	 * EPSG:4326 ==> no convert
	 * @param lat Latitude
	 * @return double value
	 */
	public static double convertLatitude (double lat) {
		double result = lat;
		if (MapConfig.MAP_SRS_ID == MapConfig.SRSType.SRS_900913) {
			// 0.00872... is π/360, so this is ln(tan(π/4 + lat/2)) scaled by the earth radius, the
			// same as degrees2meters.
			result = MapConfig.MapConstants.EARTH_RADIUS * 
					 Math.log (Math.tan(0.008726646259971648 * (90 + lat)));
		}
		return result;
	}
	
	/**
	 * Convert longitude depend on map projection
	 * EPSG:900913 ==> convert degree to meter
	 * EPSG:4326 ==> no convert
	 * @param lng Longitude
	 * @return double value
	 */
	public static double convertLongitude (double lng) {
		double result = lng;
		if (MapConfig.MAP_SRS_ID == MapConfig.SRSType.SRS_900913) {
			result = 111319.49079327358 * lng;
		}
		return result;
	}
	
	/**
	 * Revert latitude depend on map projection
	 * EPSG:900913 ==> convert meter to degree
	 * EPSG:4326 ==> no convert
	 * @param lat Latitude
	 * @return double value
	 */
	public static double revertLatitude (double lat) {
		double result = lat;
		if (MapConfig.MAP_SRS_ID == MapConfig.SRSType.SRS_900913) {
			// Only SRS 900913 converts; any other id passes values through unchanged.
			result = (Math.atan(Math.pow(Math.E, lat / MapConfig.MapConstants.EARTH_RADIUS)) / (Math.PI / 180) - 45.0) * 2.0; 
		}
		return result;
	}
	
	/**
	 * Revert longitude depend on map projection
	 * EPSG:900913 ==> convert meter to degree
	 * EPSG:4326 ==> no convert
	 * @param lng Longitude
	 * @return double value
	 */
	public static double revertLongitude (double lng) {
		double result = lng;
		if (MapConfig.MAP_SRS_ID == MapConfig.SRSType.SRS_900913) {
			result = lng / 111319.49079327358;
		}
		return result;
	}
}
