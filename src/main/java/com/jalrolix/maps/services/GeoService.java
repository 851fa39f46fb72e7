/*
 * Wraps the map server's reverse geocoding (point to address) and search (by text, radius,
 * rectangle or polygon) requests. Each blocking method builds a URL through MapConfig, reads the
 * reply with MapUtils.readDataFromServer, and parses the JSON status, total and items into a
 * GeoServiceResult. Any exception becomes ERROR. Each asynchronous overload wraps the matching
 * blocking call in a GeoServiceTask keyed by a function name, which runs it off the UI thread and
 * reports to a GeoServiceListener. mOffset and mLimit are paging state shared by all search calls.
 */
package com.jalrolix.maps.services;

import android.os.AsyncTask;

import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;
import com.jalrolix.maps.objects.Polygon;
import com.jalrolix.maps.util.AppInfo;
import com.jalrolix.maps.util.MapConfig;
import com.jalrolix.maps.util.MapUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeoService {

	/**
	 * Paging window for searches: the first page starts at offset 0 with up to 100 items. The
	 * fields are read when the request runs, so changing them while an asynchronous search is
	 * pending may affect that search.
	 */
	private int mOffset = 0, mLimit = 100;

	public GeoService() {}

	/** Set the offset of search result */
	public void setOffset(int offset) {
		mOffset = offset;
	}

	/** Set the limit number of search result in a single request */
	public void setLimit(int limit) {
		mLimit = limit;
	}

	/** Get an address from a geo location - latlng */
	public GeoServiceResult getAddress(LatLng pt) {
		GeoServiceResult result = new GeoServiceResult();
		// Default status; each path below replaces it.
		result.setStatus(ServiceStatus.UNKNOWN_ERROR);

		if (pt == null) {
			result.setStatus(ServiceStatus.INVALID_REQUEST);
			return result;
		}

		String url = MapConfig.getGeoProcessURL(pt);
		String readFromServer = MapUtils.readDataFromServer(url);
		// A null reply means no data came back, and it is reported as INVALID_REQUEST rather than
		// as a parse error.
		if (readFromServer != null) {
			try {
				JSONObject json = new JSONObject(readFromServer);
				// Both keys are required; a reply lacking either one is INVALID_REQUEST even if
				// its status is OK.
				if (json.has("status") && json.has("data")) {
					result.setStatus(json.getInt("status"));
					String address = json.getString("data");
					if (result.getStatus() == ServiceStatus.OK) {
						GeoObjItem item = new GeoObjItem();
						// The reply carries only an address, so the point's own text is used as
						// the item name.
						item.setName(pt.toString());
						item.setLocation(pt);

						// Strip the surrounding single quotes from the address
						if (address.length() > 1 && address.charAt(0) == '\'' && address.charAt(address.length() - 1) == '\'') {
							// Example: "'12 Main St'" becomes "12 Main St". A lone "'" has length
							// 1 and is kept as is.
							address = address.substring(1, address.length() - 1);
						}
						item.setAddress(address);
						result.addItem(item);
						// A successful reverse lookup always yields exactly one item.
						result.setTotal(1);
					}
				} else {
					result.setStatus(ServiceStatus.INVALID_REQUEST);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception, such as malformed JSON or a non-integer status, yields ERROR.
				result.setStatus(ServiceStatus.ERROR);
			}
		} else {
			result.setStatus(ServiceStatus.INVALID_REQUEST);
		}
		return result;
	}

	/** Get an address from a geo location - latlng, asynchronous */
	public void getAddress(LatLng pt, GeoServiceListener listener) {
		GeoServiceTask task = new GeoServiceTask(this, listener, "getAddress");
		task.execute(pt);
	}

	/** Get a list of address from the list of geo locations - latlng */
	public GeoServiceResult getAddresses(ArrayList<LatLng> pts) {
		GeoServiceResult result = new GeoServiceResult();
		result.setStatus(ServiceStatus.UNKNOWN_ERROR);

		if (pts == null) {
			result.setStatus(ServiceStatus.INVALID_REQUEST);
			return result;
		}

		String url = MapConfig.getGeoProcessURL(pts);
		String readFromServer = MapUtils.readDataFromServer(url);
		try {
			// The reply is parsed directly; if parsing throws, the catch below reports ERROR.
			JSONObject json = new JSONObject(readFromServer);
			if (json.has("status") && json.has("addresses")) {
				result.setStatus(json.getInt("status"));
				if (result.getStatus() == ServiceStatus.OK) {
					JSONArray addresses = json.getJSONArray("addresses");
					int num = addresses.length(), total = 0;
					for (int i = 0; i < num; i++) {
						JSONObject obj = addresses.getJSONObject(i);
						if (obj != null) {
							// getString throws when the key is missing, which ends the whole list
							// with ERROR instead of skipping that entry.
							String location = obj.getString("location");

							GeoObjItem item = new GeoObjItem();

							if (location != null) {
								// decodePoints returns a list; only its first point is used, cast
								// to LatLng.
								LatLng pt = (LatLng) MapUtils.decodePoints(location, MapConfig.ENCRYPT_POINT_TYPE).get(0);
								item.setName(pt.toString());
								item.setLocation(pt);
							}
							item.setAddress(obj.getString("address"));

							result.addItem(item);
							total++;
						}
					}
					// The total counts only the non-null entries that were parsed.
					result.setTotal(total);
				}
			} else {
				result.setStatus(ServiceStatus.INVALID_REQUEST);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(ServiceStatus.ERROR);
		}

		return result;
	}

	/** Get a list of address from the list of geo locations - latlng, asynchronous */
	public void getAddresses(ArrayList<LatLng> pts, GeoServiceListener listener) {
		GeoServiceTask task = new GeoServiceTask(this, listener, "getAddresses");
		task.execute(pts);
	}

	/** Get a list of location properties from text or name */
	public GeoServiceResult getLocations(String text) {
		// Delegates with no user point.
		return getLocationWithUserPoint(text, null);
	}
	
	
	/** Get a list of location properties from text or name, with the user location */
	public GeoServiceResult getLocationWithUserPoint(String text, LatLng userPoint) {
		GeoServiceResult result = new GeoServiceResult();
		result.setStatus(ServiceStatus.UNKNOWN_ERROR);

		if (text == null) {
			result.setStatus(ServiceStatus.INVALID_REQUEST);
			return result;
		}

		// Offset and limit select the page; userPoint may be null.
		String url = MapConfig.getGeoCodingURL(text, mOffset, mLimit, userPoint);
		String readFromServer = MapUtils.readDataFromServer(url);
		try {
			JSONObject json = new JSONObject(readFromServer);
			if (json.has("status")) {
				result.setStatus(json.getInt("status"));
				if (json.has("total")) {
					// The server total counts all matches and is taken before any items are added.
					// addItem raises the total only when it falls below the item count. With a
					// server total of 250 and 100 parsed items the total stays 250; with no total
					// key it ends at 100.
					result.setTotal(json.getInt("total"));
				}

				if (result.getStatus() == ServiceStatus.OK) {
					// If status is OK but items is missing, getJSONArray throws and the result
					// becomes ERROR.
					JSONArray items = json.getJSONArray("items");
					int num = items.length(), total = 0;
					for (int i = 0; i < num; i++) {
						// parseGeoServiceItem returns null only for a null element, so such
						// entries are skipped and not counted.
						GeoObjItem item = parseGeoServiceItem(items.getJSONObject(i));
						if (item != null) {
							result.addItem(item);
							total++;
						}
					}
					// As in the spatial searches below, total is only raised to the parsed count,
					// so a page of a text search still reports how many places match in all.
					if (total > result.getTotal())
						result.setTotal(total);
				}
			} else {
				result.setStatus(ServiceStatus.INVALID_REQUEST);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(ServiceStatus.ERROR);
		}

		return result;
	}

	/** Get a list of location properties from text or name, asynchronous */
	public void getLocations(String text, GeoServiceListener listener) {
		// This name must match a branch in doInBackground, or the listener receives null.
		GeoServiceTask task = new GeoServiceTask(this, listener, "getLocationsFromName");
		task.execute(text);
	}
	
	/** Get list of locations from text or name, with the user location, asynchronous */
	public void getLocations(String text, LatLng userPoint, GeoServiceListener listener) {
		GeoServiceTask task = new GeoServiceTask(this, listener, "getLocationsFromNameWithUser");
		// The parameter order, text then user point, is the order in which doInBackground reads
		// them.
		task.execute(text, userPoint);
	}

	/** Get list of locations and properties around a point within a radius - latlng, radius, types */
	public GeoServiceResult getLocations(LatLng pt, double radius, ArrayList<GeoObjType> types, String text) {
		GeoServiceResult result = new GeoServiceResult();
		result.setStatus(ServiceStatus.UNKNOWN_ERROR);

		// A negative radius is rejected; zero is allowed.
		if (pt == null || radius < 0) {
			result.setStatus(ServiceStatus.INVALID_REQUEST);
			return result;
		}

		// The URL carries the type filter, the text and the current page window.
		String url = MapConfig.getGeoProcessURL(pt, radius, types, text, mOffset, mLimit);
		String readFromServer = MapUtils.readDataFromServer(url);
		try {
			JSONObject json = new JSONObject(readFromServer);
			if (json.has("status")) {
				result.setStatus(json.getInt("status"));
				if (json.has("total")) {
					result.setTotal(json.getInt("total"));
				}

				if (result.getStatus() == ServiceStatus.OK) {
					JSONArray items = json.getJSONArray("items");
					int num = items.length(), total = 0;
					for (int i = 0; i < num; i++) {
						GeoObjItem item = parseGeoServiceItem(items.getJSONObject(i));
						if (item != null) {
							result.addItem(item);
							total++;
						}
					}
					if (total > result.getTotal())
						result.setTotal(total);
				}
			} else {
				result.setStatus(ServiceStatus.INVALID_REQUEST);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(ServiceStatus.ERROR);
		}

		return result;
	}

	/** Get a list of locations and properties around a point within a radius - latlng, radius, types, asynchronous */
	public void getLocations(LatLng pt, Double radius, ArrayList<GeoObjType> types, String text, GeoServiceListener listener) {
		GeoServiceTask task = new GeoServiceTask(this, listener, "getLocationsFromLatLng");
		// The radius travels boxed as a Double, and doInBackground unboxes it, so it must not be
		// null.
		task.execute(pt, radius, types, text);
	}

	/** Get a list of locations and properties inside a rectangle - boundary */
	public GeoServiceResult getLocations(LatLngBounds boundary, ArrayList<GeoObjType> types, String text) {
		GeoServiceResult result = new GeoServiceResult();
		result.setStatus(ServiceStatus.UNKNOWN_ERROR);

		if (boundary == null) {
			result.setStatus(ServiceStatus.INVALID_REQUEST);
			return result;
		}

		// Parsing below is the same as in the radius search; only the URL differs.
		String url = MapConfig.getGeoProcessURL(boundary, types, text, mOffset, mLimit);
		String readFromServer = MapUtils.readDataFromServer(url);
		try {
			JSONObject json = new JSONObject(readFromServer);
			if (json.has("status")) {
				result.setStatus(json.getInt("status"));
				if (json.has("total")) {
					result.setTotal(json.getInt("total"));
				}

				if (result.getStatus() == ServiceStatus.OK) {
					JSONArray items = json.getJSONArray("items");
					int num = items.length(), total = 0;
					for (int i = 0; i < num; i++) {
						GeoObjItem item = parseGeoServiceItem(items.getJSONObject(i));
						if (item != null) {
							result.addItem(item);
							total++;
						}
					}
					if (total > result.getTotal())
						result.setTotal(total);
				}
			} else {
				result.setStatus(ServiceStatus.INVALID_REQUEST);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(ServiceStatus.ERROR);
		}

		return result;
	}

	/** Get a list of locations and properties inside a rectangle - boundary, asynchronous */
	public void getLocations(LatLngBounds boundary, ArrayList<GeoObjType> types, String text, GeoServiceListener listener) {
		GeoServiceTask task = new GeoServiceTask(this, listener, "getLocationsFromBoundary");
		task.execute(boundary, types, text);
	}

	/** Get a list of locations and properties from a polygon, a list of latlng points - polygon */
	public GeoServiceResult getLocation(Polygon polygon, ArrayList<GeoObjType> types, String text) {
		GeoServiceResult result = new GeoServiceResult();
		result.setStatus(ServiceStatus.UNKNOWN_ERROR);

		if (polygon == null) {
			result.setStatus(ServiceStatus.INVALID_REQUEST);
			return result;
		}

		// Same parsing again, with the polygon encoded into the URL.
		String url = MapConfig.getGeoProcessURL(polygon, types, text, mOffset, mLimit);
		String readFromServer = MapUtils.readDataFromServer(url);
		try {
			JSONObject json = new JSONObject(readFromServer);
			if (json.has("status")) {
				result.setStatus(json.getInt("status"));
				if (json.has("total")) {
					result.setTotal(json.getInt("total"));
				}

				if (result.getStatus() == ServiceStatus.OK) {
					JSONArray items = json.getJSONArray("items");
					int num = items.length(), total = 0;
					for (int i = 0; i < num; i++) {
						GeoObjItem item = parseGeoServiceItem(items.getJSONObject(i));
						if (item != null) {
							result.addItem(item);
							total++;
						}
					}
					if (total > result.getTotal())
						result.setTotal(total);
				}
			} else {
				result.setStatus(ServiceStatus.INVALID_REQUEST);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result.setStatus(ServiceStatus.ERROR);
		}

		return result;
	}

	/** Get a list of locations and properties from a polygon, a list of latlng points - polygon, asynchronous */
	public void getLocations(Polygon polygon, ArrayList<GeoObjType> types, String text, GeoServiceListener listener) {
		GeoServiceTask task = new GeoServiceTask(this, listener, "getLocationsFromPolygon");
		task.execute(polygon, types, text);
	}

	/**
	 * Fills a GeoObjItem from optional keys, and each absent key leaves that field at its default.
	 * If a read throws, the error is logged and the partly filled item is still returned, keeping
	 * the fields set before the failure.
	 */
	private GeoObjItem parseGeoServiceItem(JSONObject json) {
		if (json == null)
			return null;

		GeoObjItem item = new GeoObjItem();
		try {
			if (json.has("id"))
				item.setId(json.getLong("id"));

			if (json.has("location")) {
				String locationStr = json.getString("location");
				// An empty location string leaves the location unset instead of being decoded.
				if (locationStr != null && locationStr.length() > 0)
					item.setLocation((LatLng) MapUtils.decodePoints(locationStr, MapConfig.ENCRYPT_POINT_TYPE).get(0));
			}

			if (json.has("name"))
				item.setName(json.getString("name"));

			// When both keys are present, fulladdress takes precedence over address.
			if (json.has("fulladdress")) {
				item.setAddress(json.getString("fulladdress"));
			} else if (json.has("address")) {
				item.setAddress(json.getString("address"));
			}

			if (json.has("type"))
				item.setType(json.getInt("type"));

			if (json.has("website"))
				item.setWebsite(json.getString("website"));

			if (json.has("phone"))
				item.setPhone(json.getString("phone"));

			if (json.has("fax"))
				item.setFax(json.getString("fax"));

			if (json.has("email"))
				item.setEmail(json.getString("email"));

			if (json.has("description"))
				item.setDescription(json.getString("description"));

			if (json.has("tourismInfo"))
				item.setTourismInfo(json.getString("tourismInfo"));

			if (json.has("hasImage"))
				item.setHasImage(json.getBoolean("hasImage"));

		} catch (Exception e) {
			AppInfo.logE("Parse JSON Object error!");
			// The stack trace is printed only when map logging is enabled; the error line is
			// always logged.
			if (MapConfig.ENABLE_MAP_LOG) {
				e.printStackTrace();
			}
		}

		return item;
	}

	/**
	 * Runs one blocking GeoService call on a background thread. mFuncName chooses which call, and
	 * the execute arguments must be in the order that its branch casts them.
	 */
	protected class GeoServiceTask extends AsyncTask<Object, Void, GeoServiceResult> {

		private GeoService mGeoService;

		private GeoServiceListener mListener;

		private String mFuncName = "";

		public GeoServiceTask(GeoService geoService, GeoServiceListener listener, String funcName) {
			mGeoService = geoService;
			mListener = listener;
			mFuncName = funcName;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before the request; the listener is called without a check, so
			// it must be non-null.
			mListener.onGeoServicePreProcess(mGeoService);
		}

		@Override
		protected GeoServiceResult doInBackground(Object... params) {
			GeoServiceResult ret = null;
			// Names are compared ignoring case. An unknown name leaves ret null, and that null is
			// what the listener receives.
			if ("getAddress".equalsIgnoreCase(mFuncName)) {
				LatLng pt = (LatLng) params[0];
				ret = mGeoService.getAddress(pt);
			} else if ("getAddresses".equalsIgnoreCase(mFuncName)) {
				@SuppressWarnings("unchecked")
				ArrayList<LatLng> pts = (ArrayList<LatLng>) params[0];
				ret = mGeoService.getAddresses(pts);
			} else if ("getLocationsFromName".equalsIgnoreCase(mFuncName)) {
				String text = (String) params[0];
				ret = mGeoService.getLocations(text);
			} else if ("getLocationsFromNameWithUser".equalsIgnoreCase(mFuncName)) {
				String text = (String) params[0];
				LatLng userPoint = (LatLng) params[1];
				ret = mGeoService.getLocationWithUserPoint(text, userPoint);
			} else if ("getLocationsFromLatLng".equalsIgnoreCase(mFuncName)) {
				LatLng pt = (LatLng) params[0];
				Double radius = (Double) params[1];

				@SuppressWarnings("unchecked")
				ArrayList<GeoObjType> types = (ArrayList<GeoObjType>) params[2];

				String text = (String) params[3];
				// Unboxes the radius passed as a Double by the asynchronous overload.
				ret = mGeoService.getLocations(pt, radius.doubleValue(), types, text);
			} else if ("getLocationsFromBoundary".equalsIgnoreCase(mFuncName)) {
				LatLngBounds b = (LatLngBounds) params[0];

				@SuppressWarnings("unchecked")
				ArrayList<GeoObjType> types = (ArrayList<GeoObjType>) params[1];

				String text = (String) params[2];
				ret = mGeoService.getLocations(b, types, text);
			} else if ("getLocationsFromPolygon".equalsIgnoreCase(mFuncName)) {
				Polygon polygon = (Polygon) params[0];

				@SuppressWarnings("unchecked")
				ArrayList<GeoObjType> types = (ArrayList<GeoObjType>) params[1];

				String text = (String) params[2];
				ret = mGeoService.getLocation(polygon, types, text);
			}
			return ret;
		}

		@Override
		protected void onPostExecute(GeoServiceResult result) {
			// Runs on the UI thread with the result, which may be null.
			mListener.onGeoServiceCompleted(result);
		}
	}

	/**
	 * Callbacks for the asynchronous calls: onGeoServicePreProcess receives the service before the
	 * request starts, and onGeoServiceCompleted receives the result afterwards.
	 */
	public interface GeoServiceListener {
		void onGeoServicePreProcess(GeoService geoService);

		void onGeoServiceCompleted(GeoServiceResult result);
	}

}
