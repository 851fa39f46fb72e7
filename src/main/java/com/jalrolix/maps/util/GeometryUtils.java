package com.jalrolix.maps.util;

import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;

import java.util.ArrayList;

public class GeometryUtils {
	
	/**
	 * Result holder; meaning of distance and flag depends on the method that fills it.
	 */
	public static class ProjPointInfo {
		public double distance = 0;
		public LatLng pt = null;
		public int flag = -1;
	}
	
	/**
	 * Haversine distance on a sphere of radius 6378137 m; e.g. one degree of longitude on the
	 * equator is about 111319 m.
	 */
	public static double getLength(LatLng pt1, LatLng pt2) {
		double R = MapConfig.MapConstants.EARTH_RADIUS;
		double latDelta = Math.toRadians(pt2.getLatitude() - pt1.getLatitude());
		double lonDelta = Math.toRadians(pt2.getLongitude() - pt1.getLongitude());
		
		double a = Math.sin(latDelta / 2) * Math.sin(latDelta / 2)
				+ Math.cos(Math.toRadians(pt1.getLatitude()))
				* Math.cos(Math.toRadians(pt2.getLatitude()))
				* Math.sin(lonDelta / 2)
				* Math.sin(lonDelta / 2);
		
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		double d = R * c;
		return d; // returns the distance in meter
	}
	
	public static double getLength(ArrayList<LatLng> paths, boolean isClosed) {
		if (paths != null) {
			double length = 0.0;
			for (int i=0; i<(paths.size()-1); i++) {
				length += getLength(paths.get(i), paths.get(i+1));
			}
			// A closing edge is added only with three or more points; two points would count the
			// same segment twice.
			if (isClosed && paths.size() > 2) {
				length += getLength(paths.get(paths.size() - 1), paths.get(0));	
			}
			return length;
		}
		return 0.0;
	}
	
	public static double getLength(ArrayList<LatLng> paths) {
		return getLength(paths, false);
	}
	
	/**
	 * Destination point on a sphere given distance in meters and heading in degrees clockwise from
	 * north. The result longitude is not normalised to ±180.
	 */
	public static LatLng computeOffset(LatLng pt, double distance, double heading) {
		double R = MapConfig.MapConstants.EARTH_RADIUS;
		
		distance /= R;
		heading = Math.toRadians(heading);
		
	    double fromLat        = Math.toRadians(pt.getLatitude());
	    double fromLng        = Math.toRadians(pt.getLongitude());
	    double cosDistance    = Math.cos(distance);
	    double sinDistance    = Math.sin(distance);
	    double cosFromLat     = Math.cos(fromLat);
	    double sinFromLat     = Math.sin(fromLat);
	    double sinLat         = cosDistance * sinFromLat + sinDistance * cosFromLat * Math.cos(heading);
	    
	    double toLat          = Math.asin(sinLat);
	    double toLng          = fromLng + Math.atan2( Math.sin(heading) * sinDistance * cosFromLat, cosDistance - Math.sin(toLat) * sinFromLat);
	    
	    return new LatLng(Math.toDegrees(toLat), Math.toDegrees(toLng));
	}
	
	/**
	 * Compute boundary of a circle.
	 * @param center Center of circle
	 * @param radius Radius (m)
	 * @return LatLngBounds object
	 */
	public static LatLngBounds computeCircleBoundary (LatLng center, double radius) {
		LatLngBounds boundary = null;
		if (center == null) {
			// Do nothing
		}
		else if (radius <= 0) {
			boundary = new LatLngBounds(center, center);
		}
		else {
			// The corner of the square bounding the circle lies radius·√2 away at 45° and 225°.
			double d = radius * Math.sqrt(2);
		    LatLng ptSW = computeOffset(center, d, 225);
		    LatLng ptNE = computeOffset(center, d, 45);  
		    boundary = new LatLngBounds(ptSW, ptNE);
		}
		return boundary;
	}
	
	/**
	 * Spherical polygon area in square meters; the ring is closed implicitly, and fewer than three
	 * points give 0. The sign of the sum depends on winding, so abs is taken.
	 */
	public static double computeArea(ArrayList<LatLng> paths) {
		double area = 0.0;
		int len = paths != null ? paths.size() : 0;
		if (len > 2) {
			for (int i=0; i<len; i++) {
				LatLng p1 = paths.get(i);
				LatLng p2 = i+1 < len ? paths.get(i+1) : paths.get(0);
				// Only use x and y (lat and lng)
				area += Math.toRadians(p2.getLongitude() - p1.getLongitude()) * 
						(2 + Math.sin(Math.toRadians(p1.getLatitude())) + Math.sin(Math.toRadians(p2.getLatitude())));
			}
			area = area * MapConfig.MapConstants.EARTH_RADIUS * MapConfig.MapConstants.EARTH_RADIUS/2;
		}
		
		return Math.abs(area);
	}
	
	/**
	 * Even-odd ray cast toward smaller longitude; points exactly on an edge may go either way.
	 * Fewer than three vertices always returns false.
	 */
	public static boolean pointInPolygon(LatLng pt, ArrayList<LatLng> pts) {
		boolean oddNodes = false;
		if (pt == null || pts == null) {
			// Do nothing due to invalid parameters
		} else {
			int num = pts.size();
			if (num < 3) {
				// Invalid list of points
			} else {
			   int i, j=num-1 ; 
			   for (i=0; i<num; i++) {
				   LatLng pti = pts.get(i);
				   LatLng ptj = pts.get(j);
				   if (((pti.getLatitude() < pt.getLatitude() && ptj.getLatitude() >= pt.getLatitude()) ||
					    (ptj.getLatitude() < pt.getLatitude() && pti.getLatitude() >= pt.getLatitude())) &&
					    (pti.getLongitude() + (pt.getLatitude()-pti.getLatitude())/(ptj.getLatitude()-pti.getLatitude())*
					    (ptj.getLongitude()-pti.getLongitude()) < pt.getLongitude())) {
					     oddNodes = !oddNodes; 
				   }
			       j=i; 
			   }
			}
		}		
	   return oddNodes; 
	}
	
	/**
	 * Calculate distance^2 between two points
	 * @param pt1
	 * @param pt2
	 * @return Distance^2
	 */
	private static double _distance2(LatLng pt1, LatLng pt2) {
		double ux = pt2.getLongitude() - pt1.getLongitude();
		double uy = pt2.getLatitude() - pt1.getLatitude();
		return ux*ux + uy*uy;
	}
	
	/**
	 * Project a point onto a segment 
	 * @param pt Point to be projected
	 * @param pt1 Start point of a segment
	 * @param pt2 End point of a segment
	 * @return Projected point and its flag {-1: the projected point is on the left pt_a, 1: the projected point is on the right pt_b, 0: the projected point is inside the [pt_a, pt_b]}
	 */
	private static ProjPointInfo _projectPointOnSegment(LatLng pt, LatLng pt1, LatLng pt2) {
		// Works in raw degrees as a plane, so distance is squared degrees, not meters. Returns
		// null if any argument is null.
		ProjPointInfo ret = null;
		if (pt == null || pt1 == null || pt2 == null) {
			// Do nothing due to invalid parameters
		} else {
			ret = new ProjPointInfo();
			// Get segment vector
			double ux = pt2.getLongitude() - pt1.getLongitude();
			double uy = pt2.getLatitude() - pt1.getLatitude();
			// A zero-length segment projects onto its start point.
			if (ux == 0 && uy == 0) {
				ret.pt = new LatLng(pt1.getLatitude(), pt1.getLongitude());
				ret.flag = 0;
				ret.distance = _distance2(pt, ret.pt);
			} 
			else {
				// The segment pt1*pt2 has this equation: A1X+B1Y=C1
				double A1 = uy;
				double B1 = -ux;
				double C1 = pt1.getLongitude()*uy -pt1.getLatitude()*ux;
				
				// The perpendicular line through pt has this equation: A2X+B2Y=C2
				double A2 = ux;
				double B2 = uy;
				double C2 = pt.getLongitude()*ux + pt.getLatitude()*uy;
							
				// Solving the two line equations by Cramer's rule; u equals ux²+uy², which is
				// non-zero here.
				double u = A1*B2-A2*B1;
				double du = C1*B2-C2*B1;
				double dv = A1*C2-A2*C1;
				
				// Return point
				double x = du/u;
				double y = dv/u;
				ret.pt = new LatLng(y, x);
				ret.flag = 0;
				ret.distance = _distance2(pt, ret.pt);
				
				// A positive dot product of the vectors to both ends means the foot lies outside
				// the segment; the second test picks which side.
				double k2 = (pt1.getLongitude()-x)*(pt2.getLongitude()-x)+ (pt1.getLatitude()-y)*(pt2.getLatitude()-y);
				if (k2 > 0) {
					k2 = (x-pt1.getLongitude())*(pt2.getLongitude()-pt1.getLongitude())+ (y-pt1.getLatitude())*(pt2.getLatitude()-pt1.getLatitude());
					if (k2 < 0) {
						ret.flag = -1;
					}
					else {
						ret.flag = 1;
					}
				}
			}
		}
		
		return ret;
	}
	
	/**
	 * Project a point onto a segment 
	 * @param pt Point to be projected
	 * @param pt1 Start point of a segment
	 * @param pt2 End point of a segment
	 * @return Projected point and its flag {-1: the projected point is on the left pt_a, 1: the projected point is on the right pt_b, 0: the projected point is inside the [pt_a, pt_b]}
	 */
	public static ProjPointInfo projectPointOnSegment(LatLng pt, LatLng pt1, LatLng pt2) {
		// Throws NullPointerException for null arguments, because the helper then returns null.
		ProjPointInfo ret = _projectPointOnSegment(pt, pt1, pt2);
		if (ret.pt != null) {
			ret.distance = getLength(pt, ret.pt);
		}
		else {
			ret.distance = 0;
		}
		return ret;
	}
	
	/**
	 * Find the nearest point of a polyline to a point 
	 * @param pt Point to be projected
	 * @param pts Points of the polyline
	 * @return Nearest point, its distance (m) and the index of its segment as flag
	 */
	public static ProjPointInfo distancePointToPoly(LatLng pt, ArrayList<LatLng> pts) {		
		// Returns null unless there is a point and at least two vertices.
		if (pt == null || pts == null || pts.size() < 2) {
			return null;
		}
		int num = pts.size();		
		double xProj = pts.get(0).getLongitude();
		double yProj = pts.get(0).getLatitude();
		int idxMin = -1;
		double minDistance = 1e12;
	
		for (int i=0; i<num-1; i++) {
			LatLng pti = pts.get(i);
			LatLng pti1 = pts.get(i+1);
			
			ProjPointInfo tmp =  _projectPointOnSegment(pt, pti, pti1);
			// When the foot is off the segment, the nearer endpoint stands in, compared by squared
			// degrees.
			if (tmp.flag != 0) {
				double min1 = _distance2(pt, pti);
				double min2 = _distance2(pt, pti1);
				if (min1 < min2) {
					tmp.distance = min1;
					tmp.pt = pti;
				}
				else {
					tmp.distance = min2;
					tmp.pt = pti1;
				}
			}	
			if (tmp.distance < minDistance) {
				xProj = tmp.pt.getLongitude();
				yProj = tmp.pt.getLatitude();
				minDistance = tmp.distance;
				idxMin = i;
			}
		}
		
		ProjPointInfo ret = new ProjPointInfo();
		// flag carries the index of the nearest segment, not a side; the final distance is
		// converted to meters.
		ret.flag = idxMin;
		ret.pt = new LatLng(yProj, xProj);
		ret.distance = getLength(pt, ret.pt);
		return ret;
	}
	
	private static double getReducePathResolution (int zoomLevel) {
		int factor = 3;
		// Tolerance of three resolution steps in EPSG:4326 units, i.e. degrees.
		return factor * MapConfig.MapConstants.RESOLUTIONS_EPSG_4326[zoomLevel];
	}
	
	private static ArrayList<LatLng> reducePath(ArrayList<LatLng> path, double reduceResolution) {
		if (path == null || path.size() == 0) {
			return null;
		}
		else {
			ArrayList<LatLng> pts = new ArrayList<LatLng>();
			double dLatLngCheck = reduceResolution;
			LatLng ptPre = path.get(0);
			pts.add(ptPre);
			int num = path.size();
			// Drops interior points within the tolerance in both lat and lng of the last kept
			// point; first and last points always stay.
			for (int k=1; k<num-1; k++) {
				LatLng pt = path.get(k);
				double dLat = Math.abs(pt.getLatitude() - ptPre.getLatitude());
				double dLng = Math.abs(pt.getLongitude() - ptPre.getLongitude());
				if (!(dLat<=dLatLngCheck && dLng<=dLatLngCheck)) {
					pts.add(pt);
					ptPre = pt;
				}
			}
			
			if (num > 1) {
				pts.add(path.get(num-1));
			}		
			return pts;
		}
	}
	
	public static ArrayList<LatLng> reducePath(ArrayList<LatLng> path, int zoomLevel) {
		// Out-of-range zoom returns the input list itself; otherwise a new list. The range check
		// uses RESOLUTIONS while the lookup uses RESOLUTIONS_EPSG_4326.
		if (zoomLevel >= 0 && zoomLevel < MapConfig.RESOLUTIONS.length) {
			double resolution = getReducePathResolution(zoomLevel);
			path = reducePath(path, resolution);
		}
		return path;
	}
}
