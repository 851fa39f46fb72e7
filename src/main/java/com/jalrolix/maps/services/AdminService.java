/*
 * Looks up administrative areas by area code, point, circle or bounding box. Each synchronous
 * getFeature builds a URL from its input plus the current level and return type, reads the
 * response text through MapUtils, and parses the JSON status, total and items into an
 * AdminServiceResult, reporting failures as statuses instead of throwing. Each listener overload
 * runs the matching synchronous call on an AsyncTask worker, chosen by a name string, and calls
 * the listener before and after. Level and return type are plain fields read when the request
 * runs, so changes made before an async task reaches its background step still apply to it.
 */
package com.jalrolix.maps.services;

import android.os.AsyncTask;

import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;
import com.jalrolix.maps.util.AppInfo;
import com.jalrolix.maps.util.MapConfig;
import com.jalrolix.maps.util.MapUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdminService {
	public static interface AdminServiceListener {
		void onAdminServicePreProcess(AdminService adminService);
		void onAdminServiceCompleted(AdminServiceResult ret);
	}
	
	/**
	 * Bit mask of AdminReturnType flags; by default all fields are requested.
	 */
	int returnType = AdminReturnType.ALL.toInt();
	AdminLevelType levelType = AdminLevelType.PROVINCE;
	
	public AdminService () {
		
	}
	
	/**
	 * Takes the raw mask, e.g. from AdminReturnType.joinReturnType, without checking it.
	 */
	public void setReturnType (int returnType) {
		this.returnType = returnType;
	}
	
	public int getReturnType () {
		return this.returnType;
	}
	
	public void setLevelType (AdminLevelType levelType) {
		this.levelType = levelType;
	}
	
	public AdminLevelType getLevelType () {
		return levelType;
	}
	
	public AdminServiceResult getFeature(String areaCode) {
		AdminServiceResult result = new AdminServiceResult();
		// Status starts as UNKNOWN_ERROR, and each return path below sets its own.
		result.setStatus(ServiceStatus.UNKNOWN_ERROR);
		
		if (areaCode == null) {
			result.setStatus(ServiceStatus.INVALID_REQUEST);
			return result;
		}
		
 		String url = MapConfig.getAdminServiceURL(areaCode, levelType, returnType);
		String data = MapUtils.readDataFromServer(url);
		// A null response is reported as INVALID_REQUEST, the same as a null input.
		if (data == null) {
			result.setStatus(ServiceStatus.INVALID_REQUEST);
			return result;
		}
		
		try {
			JSONObject json = new JSONObject(data);
			if (json.has("status")) {
				// The server's status code is copied as it is, and items are read only when it
				// equals OK.
				result.setStatus(json.getInt("status"));
				if (json.has("total")) {
					result.setTotal(json.getInt("total"));
				}
				if (result.getStatus() == ServiceStatus.OK) {
					// With status OK the items array is required; if it is missing, an exception
					// is thrown and the result becomes ERROR.
					JSONArray items = json.getJSONArray("items");		
					
					int totalSuccess = 0;
					int num = items.length();
					for (int i = 0; i < num; i++) {						
						AdminItem item = parseAdminServiceItem(items.getJSONObject(i));
						// parseAdminServiceItem returns null only for a null argument, so nearly
						// every element is counted.
						if (item != null) {
							result.addItem(item);
							totalSuccess ++;
						}
					}
					
					// Total keeps the server's figure unless more items were parsed, e.g. total 2
					// with 3 items gives 3, while total 10 with 3 items stays 10.
					if (totalSuccess > result.getTotal()) {
						result.setTotal(totalSuccess);
					}
				}
			} else {
				result.setStatus(ServiceStatus.INVALID_REQUEST);
			}
		} catch (Exception e) {
			// Any parse failure ends with status ERROR, and items added before the failure stay in
			// the result.
			e.printStackTrace();
			result.setStatus(ServiceStatus.ERROR);
		}
		
		return result;
	}
		
	public void getFeature(String areaCode, AdminServiceListener listener) {
		// Runs getFeature(String) on a worker thread; the listener must not be null, since the
		// task calls it without a check.
		new AdminServiceTask(this, listener, "getFeatureFromCode").execute(areaCode);
	}
	
	/**
	 * Same request, parse and status rules as the area-code lookup; only the URL differs.
	 */
	public AdminServiceResult getFeature(LatLng pt) {
		AdminServiceResult result = new AdminServiceResult();
		result.setStatus(ServiceStatus.UNKNOWN_ERROR);
		
		if (pt == null) {
			result.setStatus(ServiceStatus.INVALID_REQUEST);
			return result;
		}
		
 		String url = MapConfig.getAdminServiceURL(pt, levelType, returnType);
		String data = MapUtils.readDataFromServer(url);
		if (data == null) {
			result.setStatus(ServiceStatus.INVALID_REQUEST);
			return result;
		}
		
		try {
			JSONObject json = new JSONObject(data);
			if (json.has("status")) {
				result.setStatus(json.getInt("status"));
				if (json.has("total")) {
					result.setTotal(json.getInt("total"));
				}
				if (result.getStatus() == ServiceStatus.OK) {
					JSONArray items = json.getJSONArray("items");		
					
					int totalSuccess = 0;
					int num = items.length();
					for (int i = 0; i < num; i++) {						
						AdminItem item = parseAdminServiceItem(items.getJSONObject(i));
						if (item != null) {
							result.addItem(item);
							totalSuccess ++;
						}
					}
					
					if (totalSuccess > result.getTotal()) {
						result.setTotal(totalSuccess);
					}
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
	
	public void getFeature(LatLng pt, AdminServiceListener listener) {
		new AdminServiceTask(this, listener, "getFeatureFromLatLng").execute(pt);
	}
	
	/**
	 * Same flow as getFeature(LatLng), with the radius passed on to the URL unchanged.
	 */
	public AdminServiceResult getFeature(LatLng pt, double radius) {
		AdminServiceResult result = new AdminServiceResult();
		result.setStatus(ServiceStatus.UNKNOWN_ERROR);
		
		if (pt == null) {
			result.setStatus(ServiceStatus.INVALID_REQUEST);
			return result;
		}
		
 		String url = MapConfig.getAdminServiceURL(pt, radius, levelType, returnType);
		String data = MapUtils.readDataFromServer(url);
		if (data == null) {
			result.setStatus(ServiceStatus.INVALID_REQUEST);
			return result;
		}
		
		try {
			JSONObject json = new JSONObject(data);
			if (json.has("status")) {
				result.setStatus(json.getInt("status"));
				if (json.has("total")) {
					result.setTotal(json.getInt("total"));
				}
				if (result.getStatus() == ServiceStatus.OK) {
					JSONArray items = json.getJSONArray("items");		
					
					int totalSuccess = 0;
					int num = items.length();
					for (int i = 0; i < num; i++) {						
						AdminItem item = parseAdminServiceItem(items.getJSONObject(i));
						if (item != null) {
							result.addItem(item);
							totalSuccess ++;
						}
					}
					
					if (totalSuccess > result.getTotal()) {
						result.setTotal(totalSuccess);
					}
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
	
	public void getFeature(LatLng pt, Double radius, AdminServiceListener listener) {
		// Radius is boxed because the task takes Object arguments; it is unboxed in the
		// background, so a null radius throws there.
		new AdminServiceTask(this, listener, "getFeatureFromCircle").execute(pt, radius);
	}
	
	/**
	 * Same flow as the other lookups, with the bounding box building the URL.
	 */
	public AdminServiceResult getFeature(LatLngBounds boundary) {
		AdminServiceResult result = new AdminServiceResult();
		result.setStatus(ServiceStatus.UNKNOWN_ERROR);
		
		if (boundary == null) {
			result.setStatus(ServiceStatus.INVALID_REQUEST);
			return result;
		}
		
 		String url = MapConfig.getAdminServiceURL(boundary, levelType, returnType);
		String data = MapUtils.readDataFromServer(url);
		if (data == null) {
			result.setStatus(ServiceStatus.INVALID_REQUEST);
			return result;
		}
		
		try {
			JSONObject json = new JSONObject(data);
			if (json.has("status")) {
				result.setStatus(json.getInt("status"));
				if (json.has("total")) {
					result.setTotal(json.getInt("total"));
				}
				if (result.getStatus() == ServiceStatus.OK) {
					JSONArray items = json.getJSONArray("items");		
					
					int totalSuccess = 0;
					int num = items.length();
					for (int i = 0; i < num; i++) {						
						AdminItem item = parseAdminServiceItem(items.getJSONObject(i));
						if (item != null) {
							result.addItem(item);
							totalSuccess ++;
						}
					}
					
					if (totalSuccess > result.getTotal()) {
						result.setTotal(totalSuccess);
					}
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
	
	public void getFeature(LatLngBounds boundary, AdminServiceListener listener) {
		// The name "getFeatureFromCircleView" routes to the bounding-box lookup in doInBackground.
		new AdminServiceTask(this, listener, "getFeatureFromCircleView").execute(boundary);
	}
	
	/**
	 * Each field is optional and set only when present; on an error the item keeps the fields read
	 * so far and is still returned.
	 */
	private AdminItem parseAdminServiceItem (JSONObject json) {
		if (json == null) {
			return null;
		}
		
		AdminItem item = new AdminItem();		
		try {
			if (json.has("obj_id")) {
				item.setId(json.getString("obj_id"));
			}
			
			if (json.has("level")) {
				item.setLevel(AdminLevelType.toLevelType(json.getInt("level")));
			}
			
			if (json.has("code")) {
				item.setCode(json.getString("code"));
			}
			
			if (json.has("name")) {
				item.setName(json.getString("name"));
			}
			
			if (json.has("colorIndex")) {
				item.setColorIndex(json.getInt("colorIndex"));
			}
			
			if (json.has("bound")) {
				// A malformed bound gives a null boundary instead of failing the whole item.
				item.setBoundary(parseBoundary(json.getJSONObject("bound")));
			}
			
			// "paths" holds either one encoded path or an array of them
			if (json.has("paths")) {
				if (json.get("paths") instanceof JSONArray){
					JSONArray paths = json.getJSONArray("paths");
					for (int i = 0; i < paths.length(); i++) {
						// Each string is decoded with MapConfig's point encoding into one path,
						// and paths are added in array order.
						item.addPath(MapUtils.decodePoints(paths.getString(i), MapConfig.ENCRYPT_POINT_TYPE));
					}
				} else {
					item.addPath(MapUtils.decodePoints(json.getString("paths"), MapConfig.ENCRYPT_POINT_TYPE));
				}
			}
		} catch (Exception e) {
			AppInfo.logE("Parse JSON Object error!");
			if (MapConfig.ENABLE_MAP_LOG) {
				e.printStackTrace();
			}
		}
		
		return item;
	}
	
	private LatLngBounds parseBoundary (JSONObject json) {
		LatLngBounds b = null;
		
		try {			
			LatLng sw = null;
			LatLng ne = null;
			
			if (json.has("sw")) {
				JSONObject obj = json.getJSONObject("sw");
				double x = obj.getDouble("x");
				double y = obj.getDouble("y");

				// The server sends x and y; y goes in as the first LatLng argument and x as the
				// second.
				sw = new LatLng(y, x);
			}

			if (json.has("ne")) {
				JSONObject obj = json.getJSONObject("ne");
				double x = obj.getDouble("x");
				double y = obj.getDouble("y");
				
				ne = new LatLng(y, x);
			}
			
			// A missing sw or ne is passed on as null.
			b = new LatLngBounds(sw, ne);
		} catch (Exception e) {
			// Any read error, such as a corner without x, makes the result null.
			b = null;
			AppInfo.logE("Parse JSON Object error!");
			if (MapConfig.ENABLE_MAP_LOG) {
				e.printStackTrace();
			}
		}
		
		return b;
	}
	
	/**
	 * Carries the service, the listener and a function name; doInBackground picks the synchronous
	 * overload by that name.
	 */
	protected class AdminServiceTask extends AsyncTask<Object, Void, AdminServiceResult> {
		private String mFuncName;
		private AdminService mAdminService;
		private AdminServiceListener mListener;
		
		public AdminServiceTask(AdminService adminService, AdminServiceListener listener, String funcName) {
			mAdminService = adminService;
			mListener = listener;
			mFuncName = funcName;
		}
		
		@Override
		protected void onPreExecute() {
			// AsyncTask runs this on the main thread before the background step.
			mListener.onAdminServicePreProcess(mAdminService);
		}
		
		@Override
		protected AdminServiceResult doInBackground(Object... params) {
			AdminServiceResult ret = null;
			
			// Names are compared ignoring case; a name matching none leaves ret null, which the
			// listener then receives.
			if ("getFeatureFromCode".equalsIgnoreCase(mFuncName)) {
				// Arguments are cast by position to the types the chosen overload needs, so
				// execute must pass them in that order.
				String code = (String) params[0];
				ret = mAdminService.getFeature(code);
			} else if ("getFeatureFromLatLng".equalsIgnoreCase(mFuncName)) {
				LatLng pt = (LatLng) params[0];
				ret = mAdminService.getFeature(pt);
			} else if ("getFeatureFromCircle".equalsIgnoreCase(mFuncName)) {
				LatLng pt = (LatLng) params[0];
				Double radius = (Double) params[1];
				ret = mAdminService.getFeature(pt, radius.doubleValue());
			} else if ("getFeatureFromCircleView".equalsIgnoreCase(mFuncName)) {
				LatLngBounds b = (LatLngBounds) params[0];
				ret = mAdminService.getFeature(b);
			}
			
			return ret;
		}

		@Override
		protected void onPostExecute(AdminServiceResult result) {
			// Runs on the main thread with the result, which can be null as noted above.
			mListener.onAdminServiceCompleted(result);
		}
	}
}
