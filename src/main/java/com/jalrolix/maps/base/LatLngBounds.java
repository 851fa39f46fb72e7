package com.jalrolix.maps.base;

import java.util.ArrayList;

public class LatLngBounds {

	// south-west point of boundary
	private LatLng sw = null;
	// north-east point of boundary
	private LatLng ne = null;

	/**
	 * Default constructor.
	 */
	public LatLngBounds() {
		sw = null;
		ne = null;
	}

	/**
	 * Constructor
	 * 
	 * @param latitude
	 *            of south west point
	 * @param longitude
	 *            of south west point
	 * @param latitudeDistance
	 *            distance from latitude of south west point that new bounding
	 *            box latitude of north east point
	 * @param longitudeDistance
	 *            distance from longitude of south west point that new bounding
	 *            box longitude of north east point
	 */
	public LatLngBounds(double latitude, double longitude,
			double latitudeDistance, double longitudeDistance) {
		this.sw = new LatLng(latitude, longitude);
		this.ne = new LatLng(latitude + latitudeDistance, longitude
				+ longitudeDistance);
		// A negative distance would put ne below or left of sw; normalize swaps the values back so
		// sw keeps the minimum.
		this.normalize();
	}

	/**
	 * Constructor
	 * 
	 * @param southwest
	 *            point
	 * @param northeast
	 *            point
	 */
	public LatLngBounds(LatLng sw, LatLng ne) {
		if (sw != null) {
			// Input points are copied because extend, union and normalize change sw and ne in
			// place.
			this.sw = new LatLng(sw);
		}
		if (ne != null) {
			this.ne = new LatLng(ne);
		}

		// With one null argument, normalize copies the other point, giving a zero-size box; with
		// both null the bounds stay unset.
		this.normalize();
	}

	/**
	 * Copy constructor
	 * 
	 * @param b
	 *            boundary to be copied
	 */
	public LatLngBounds(LatLngBounds b) {
		this.sw = null;
		this.ne = null;
		if (b != null) {
			if (b.getSouthWest() != null) {
				this.sw = new LatLng(b.getSouthWest());
			}
			if (b.getNorthEast() != null) {
				this.ne = new LatLng(b.getNorthEast());
			}
		}

		this.normalize();
	}

	/**
	 * Constructor
	 * 
	 * @param geopoints
	 *            that contains geopoint set to initialize min bounding box; if
	 *            geopoints is null or empty, the bounding box is not set
	 */
	public LatLngBounds(ArrayList<LatLng> geopoints) {
		sw = null;
		ne = null;
		if (geopoints != null && !geopoints.isEmpty()) {
			// Both corners start at the first point so extend has a set box to grow; for points
			// (1,5) and (3,2) the result is sw (1,2), ne (3,5).
			sw = new LatLng(geopoints.get(0));
			ne = new LatLng(geopoints.get(0));
			int size = geopoints.size();
			if (size >= 2) {
				for (int i = 1; i < size; i++) {
					this.extend(geopoints.get(i));
				}
			}
		}

		this.normalize();
	}

	/**
	 * Get south west point
	 * 
	 * @return south west point
	 */
	public LatLng getSouthWest() {
		return sw;
	}

	/**
	 * Get north east point
	 * 
	 * @return north east point
	 */
	public LatLng getNorthEast() {
		return ne;
	}

	/**
	 * Set south west point
	 * 
	 * @param sw
	 *            south west point
	 */
	public void setSouthWest(LatLng sw) {
		if (sw != null) {
			this.sw = new LatLng(sw);
			// Changing one corner may leave it past the other; normalize swaps the values so sw
			// stays the minimum.
			this.normalize();
		}
	}

	/**
	 * Set north east point
	 * 
	 * @param ne
	 *            north east point
	 */
	public void setNorthEast(LatLng ne) {
		if (ne != null) {
			this.ne = new LatLng(ne);
			this.normalize();
		}
	}

	/**
	 * Get center point of this boundary
	 * 
	 * @return geopoint represent center point of this boundary
	 */
	public LatLng getCenter() {
		if (sw == null && ne == null) {
			return null;
		}
		// Normalize keeps sw and ne both null or both set, so the single-point branches only
		// matter if that rule is broken.
		if (sw != null && ne == null) {
			return new LatLng(sw);
		}
		if (sw == null && ne != null) {
			return new LatLng(ne);
		}
		return new LatLng((sw.getLatitude() + ne.getLatitude()) / 2.0,
				(sw.getLongitude() + ne.getLongitude()) / 2.0);
	}

	/**
	 * Get width value of this boundary. This is absolute value of difference
	 * between longitude(x) values of sw, ne points.
	 * 
	 * @return absolute value of difference between longitude(x) values of sw,
	 *         ne points. Return 0 if sw or ne point of this boundary is not
	 *         set.
	 */
	public double width() {
		double ret = 0;
		if (ne != null && sw != null) {
			ret = Math.abs(ne.getLongitude() - sw.getLongitude());
		}
		return ret;
	}

	/**
	 * Get height value of this boundary. This is absolute value of difference
	 * between latitude(y) values of sw, ne points.
	 * 
	 * @return absolute value of difference between latitude(y) values of sw, ne
	 *         points. Return 0 if sw or ne point of this boundary is not set.
	 */
	public double height() {
		double ret = 0;
		if (ne != null && sw != null) {
			ret = Math.abs(ne.getLatitude() - sw.getLatitude());
		}
		return ret;
	}

	/**
	 * Check if this boundary is set
	 * 
	 * @return true if sw or ne is not null, false if both sw and ne are equal to
	 *         null
	 */
	public boolean isSet() {
		return (sw != null) || (ne != null);
	}

	/**
	 * Check if this boundary is empty
	 * 
	 * @return true if sw or ne point of this boundary is not set, or both sw
	 *         and ne point are set but have the same latitude and longitude
	 *         values, false otherwise
	 */
	public boolean isEmpty() {
		// A box of zero size counts as empty, so one built from a single point is set but empty.
		return (sw == null)
				|| (ne == null)
				|| ((sw.getLatitude() == ne.getLatitude()) && (sw.getLongitude() == ne
						.getLongitude()));
	}

	/**
	 * Check if two boundaries equal to other
	 * 
	 * @param other
	 *            boundary
	 * @return true if two boundaries have sw points equal and ne points equal,
	 *         false otherwise
	 */
	public boolean equals(LatLngBounds other) {
		boolean ret = false;
		if (other != null) {
			LatLng swOther = other.getSouthWest();
			LatLng neOther = other.getNorthEast();
			// Two unset boundaries are never equal, because both other corners must be non-null.
			if (swOther != null && neOther != null && swOther.equals(sw)
					&& neOther.equals(ne)) {
				ret = true;
			}
		}

		return ret;
	}

	/**
	 * Make a copy of this boundary
	 * 
	 * @return new boundary that is copy of this boundary
	 */
	public LatLngBounds clone() {
		// The constructor copies sw and ne, so the clone shares no points with this boundary.
		return new LatLngBounds(sw, ne);
	}

	/**
	 * Check if a geopoint is contained in this boundary
	 * 
	 * @param pt
	 *            geopoint to check
	 * @return true if sw and ne points of this boundary are set, and point
	 *         latitude value is between sw, ne points latitude value, point
	 *         longitude value is between sw, ne points longitude value
	 */
	public boolean contains(LatLng pt) {
		return pt != null
				&& sw != null
				&& ne != null
				&& ((pt.getLatitude() >= sw.getLatitude()) && (pt.getLatitude() <= ne
						.getLatitude()))
				&& ((pt.getLongitude() >= sw.getLongitude()) && (pt
						.getLongitude() <= ne.getLongitude()));
	}

	/**
	 * Check if two boundaries have intersection
	 * 
	 * @param other
	 *            boundary
	 * @return true if sw and ne points of both boundaries are set and the
	 *         boundaries overlap (touching edges count), false otherwise
	 */
	public boolean intersects(LatLngBounds other) {
		if (other != null && sw != null && ne != null) {
			LatLng swOther = other.getSouthWest();
			LatLng neOther = other.getNorthEast();
			if (swOther != null && neOther != null) {
				// Boxes are disjoint only when one lies fully past the other on an axis; strict
				// comparisons make touching edges count as overlap.
				return (!(sw.getLatitude() > neOther.getLatitude()
						|| ne.getLatitude() < swOther.getLatitude()
						|| sw.getLongitude() > neOther.getLongitude() || ne
						.getLongitude() < swOther.getLongitude()));
			}
		}
		return false;
	}

	/**
	 * Extend this boundary to have a minimum bounding box that contains a
	 * geopoint and current bounding box
	 * 
	 * @param pt
	 *            geopoint
	 * @return this boundary
	 */
	public LatLngBounds extend(LatLng pt) {
		if (pt != null) {
			// An unset or half-set box is replaced by the point alone instead of being grown from
			// one corner.
			if (sw == null || ne == null) {
				sw = new LatLng(pt);
				ne = new LatLng(pt);
			} else {
				double latNE = pt.getLatitude();
				double lonNE = pt.getLongitude();
				// Each axis is checked on its own, so one point can move sw on latitude and ne on
				// longitude.
				if (sw.getLatitude() > latNE) {
					sw.setLatitude(latNE);
				}
				if (ne.getLatitude() < latNE) {
					ne.setLatitude(latNE);
				}
				if (sw.getLongitude() > lonNE) {
					sw.setLongitude(lonNE);
				}
				if (ne.getLongitude() < lonNE) {
					ne.setLongitude(lonNE);
				}
			}
		}
		return this;
	}

	/**
	 * Get the union of current boundary and another
	 * 
	 * @param other
	 *            boundary
	 * @return current boundary if other is null or not set. If current boundary
	 *         isn't set, it will be equal to other boundary. If both are
	 *         set, current boundary will be changed to be the minimum boundary
	 *         that contains 2 original boundaries.
	 */
	public LatLngBounds union(LatLngBounds other) {
		if (other != null && other.isSet()) {
			if ((sw == null) || (ne == null)) {
				// Uses the other box's corners directly, so this assumes both are set whenever
				// isSet is true, which normalize keeps.
				sw = other.getSouthWest().clone();
				ne = other.getNorthEast().clone();
			} else {
				// Takes the minimum of the south-west corners and the maximum of the north-east
				// corners, keeping sw at the minimum.
				double newMinLat = Math.min(sw.getLatitude(), other
						.getSouthWest().getLatitude());
				double newMinLon = Math.min(sw.getLongitude(), other
						.getSouthWest().getLongitude());
				double newMaxLat = Math.max(ne.getLatitude(), other
						.getNorthEast().getLatitude());
				double newMaxLon = Math.max(ne.getLongitude(), other
						.getNorthEast().getLongitude());
				sw.setLatitude(newMinLat);
				sw.setLongitude(newMinLon);
				ne.setLatitude(newMaxLat);
				ne.setLongitude(newMaxLon);
			}
		}
		return this;
	}

	/**
	 * Create string represent this boundary
	 * 
	 * @return string represent this boundary that is list sw, ne points
	 */
	public String toString() {
		return new StringBuilder()
				.append("GeoBoundary[")
				.append((sw == null ? "null" : sw.toString()))
				.append(", ")
				.append((ne == null ? "null" : ne.toString()))
				.append("]")
				.toString();
	}

	/**
	 * Create string url value represent this boundary Ex: southwest,
	 * northeast=10.761967,106.679431,10.763967,106.700789
	 * 
	 * @return string url value represent this boundary
	 */
	public String toUrlValue() {
		// Returns the text "null", not an empty string, when the box is unset.
		return (this.sw != null && this.ne != null) ? new StringBuilder(sw.toUrlValue())
				.append(",").append(this.ne.toUrlValue()).toString() : "null";
	}

	/**
	 * Create string url value represent this boundary Ex:
	 * southwest,northeast=xmin,ymin,xmax,ymax
	 * 
	 * @return string url value represent this boundary
	 */
	public static String toWMSUrlValue(double startTileLat,double startTileLon, double tileLatWidth, double tileLonWidth,int srs) {
		// Each corner goes through LatLng.toWMSUrlValue, so the result is xmin,ymin,xmax,ymax; any
		// other srs gives just ",".
		return new StringBuilder(LatLng.toWMSUrlValue(startTileLat, startTileLon,srs))
				.append(",")
				.append(LatLng.toWMSUrlValue(startTileLat + tileLatWidth,
						startTileLon + tileLonWidth,srs)).toString();
	}
	
	/**
	 * Create WMS url value represent this boundary Ex:
	 * min_x,min_y,max_x,max_y
	 * 
	 * @return string url value represent this boundary
	 */
	public String toWMSUrlValue(int srs) {
		return (sw != null && ne != null) ? new StringBuilder(sw.toWMSUrlValue(srs))
				.append(",").append(ne.toWMSUrlValue(srs)).toString() : "null";
	}

	/**
	 * Normalize current boundary: if only one of sw, ne is set, copy it to the
	 * other; if both are set and ne.x < sw.x --> swap x value, if ne.y < sw.y
	 * --> swap y value
	 * 
	 */
	private void normalize() {
		// Keeps sw and ne both null or both set, with sw holding the lower latitude and longitude.
		if ((sw != null) && (ne == null)) {
			ne = new LatLng(sw);
		} else if ((sw == null) && (ne != null)) {
			sw = new LatLng(ne);
		} else if (sw != null && ne != null) {
			if (sw.getLatitude() > ne.getLatitude()) {
				double temp = sw.getLatitude();
				sw.setLatitude(ne.getLatitude());
				ne.setLatitude(temp);
			}
			if (sw.getLongitude() > ne.getLongitude()) {
				double temp = sw.getLongitude();
				sw.setLongitude(ne.getLongitude());
				ne.setLongitude(temp);
			}
		}
	}
}
