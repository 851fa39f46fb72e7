/*
 * Holds the map client's shared, mutable static settings and turns them into request URLs for the
 * tile (WMS), geoprocessing, geocoding, routing, administration and image services. Each URL
 * builder starts from getMapServiceBaseURL, which joins the lazily cached server root, a service
 * path and the app key. It then appends parameters that start with "&". changeSRS must run before
 * tiles are requested, because it switches the SRS id, resolution table, coordinate borders, cache
 * boundary and TileInfo.SRS together, and getWMSURL and getMapTypeName read those values.
 * resetServiceBaseURL clears the cached root so the next request picks up a new server.
 */
package com.jalrolix.maps.util;

import com.jalrolix.maps.base.LatLng;
import com.jalrolix.maps.base.LatLngBounds;
import com.jalrolix.maps.objects.Polygon;
import com.jalrolix.maps.services.AdminLevelType;
import com.jalrolix.maps.services.GeoObjType;
import com.jalrolix.maps.services.RoutingOptions;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Every member shown is static, so a setting changed by one caller is seen by all others in the
 * process.
 */
public class MapConfig {

	/** event log */
	public static boolean ENABLE_MAP_LOG = false;

	//----------------------------------------
	/** map tile reload count when touch event occur */
	public static int MAPTILE_RELOAD_COUNT = 0;

	/** event count to reload tile image */
	public static int TOUCHEVENT_LONGTIME_CHECK = 1000;

	/** map tile loading thread number */
	public static int MAPTILE_THREAD_MAX = 5;
	//----------------------------------------

	public static final int GEOSERIVCE_CONNECTION_TIMEOUT = 30000;
	public static final int GEOSERIVCE_SOCKET_TIMEOUT = 30000;

	/** buffer reader size */
	public static final int BUFFER_READER_SIZE = 10 * 1024;

	//----------------------------------------
	/** support multiple screen sizes */
	public static boolean SUPPORT_MULTIPLE_SCREEN = true;
	/** wms image data version */
	public static String MAP_DATA_VERSION = "v2.0";

	//----------------------------------------
	/** default map type */
	public static int MAP_TYPE_DEFAULT = 0;
	/** default zoom level */
	public static final int MAP_ZOOMLEVEL_DEFAULT = 15;
	/** default map center coordinate */
	public static LatLng MAP_CENTER_DEFAULT = new LatLng(21.0289442,
			105.852731);
	//----------------------------------------

	/** using background image */
	public static boolean USING_BACKGROUND_IMAGE = false;
	/** background color of map */
	public static int MAP_BACKGROUND_COLOR = 0xffe5e3df;
	//----------------------------------------
	/** encrypt point */
	public static int ENCRYPT_POINT_TYPE = EncryptPoint.ENCRYPT_EARCH_POINT;

	//----------------------------------------
	/** using when zoom map */
	public static float ZOOM_DISTANCE_CHECK = 5;
	public static float ZOOM_SCALE_CHECK = 0.01f;

	/** debug mode */
	public static boolean DEBUG_MODE = false;

	//----------------------------------------
	/** map srs id */
	public static int MAP_SRS_ID = SRSType.SRS_900913;
	/** Starts with the 900913 boundary, as MAP_SRS_ID does. */
	static LatLngBounds maxMapCacheBoundary = Cache.maxMapBoundary_SRS_900913;

	/** map resolution */
	public static double[] RESOLUTIONS = MapConstants.RESOLUTIONS_EPSG_900913;

	/** map boundary */

	// 900913
	public static double MAX_BORDER_RIGHT = 20037508.342789244;
	/**
	 * These four borders start out with the same values the 900913 branch of changeSRS sets.
	 * isValidLatLng compares a point's latitude and longitude against them directly, so they are
	 * projected units under 900913 and degrees under 4326.
	 */
	public static double MIN_BORDER_LEFT = -20037508.342789244;
	public static double MAX_BORDER_TOP = 20037508.342789244;
	public static double MIN_BORDER_BOTTOM = -20037508.342789244;

	// latlng coordinate
	public static boolean IS_LATLNG_CORD = true;

	/** switch the map spatial reference system */
	public static void changeSRS(int srsID) {
		// Only SRS_4326 selects the degree setup; any other id, for example 1234, falls through to
		// the 900913 branch.
		if (srsID == SRSType.SRS_4326) {
			MAP_SRS_ID = SRSType.SRS_4326;
			RESOLUTIONS = MapConstants.RESOLUTIONS_EPSG_4326;

			MAX_BORDER_RIGHT = 180;
			MIN_BORDER_LEFT = -180;
			MAX_BORDER_TOP = 90;
			MIN_BORDER_BOTTOM = -90;

			// The cache boundary is swapped together with the resolutions and borders so all
			// SRS-dependent values stay in one system.
			maxMapCacheBoundary = Cache.maxMapBoundary_SRS_4326;
		} else {
			MAP_SRS_ID = SRSType.SRS_900913;
			RESOLUTIONS = MapConstants.RESOLUTIONS_EPSG_900913;

			MAX_BORDER_RIGHT = 20037508.342789244;
			MIN_BORDER_LEFT = -20037508.342789244;
			MAX_BORDER_TOP = 20037508.342789244;
			MIN_BORDER_BOTTOM = -20037508.342789244;

			maxMapCacheBoundary = Cache.maxMapBoundary_SRS_900913;
		}
		// This runs after the branch has set MAP_SRS_ID, so it gives "EPSG:4326" or "EPSG:900913",
		// which getWMSURL sends as the SRS parameter.
		TileInfo.SRS = "EPSG:" + MAP_SRS_ID;
	}

	//----------------------------------------
	/** wms url define */
	private static String getTileImageFormat(int mapType) {
		// png8 is the result for ADMIN, TRANSPORT and any unlisted type; GSATELLITE and GHYBRID
		// give jpeg, and GTRANSPORT gives png.
		String strImageType = TileImageType.IMG_TYPE_PNG8;
		if (mapType == MapType.ADMIN)
			strImageType = TileImageType.IMG_TYPE_PNG8;
		else if (mapType == MapType.TRANSPORT)
			strImageType = TileImageType.IMG_TYPE_PNG8;
		else if (mapType == MapType.GSATELLITE)
			strImageType = TileImageType.IMG_TYPE_JPEG;
		else if (mapType == MapType.GHYBRID)
			strImageType = TileImageType.IMG_TYPE_JPEG;
		else if (mapType == MapType.GTRANSPORT)
			strImageType = TileImageType.IMG_TYPE_PNG;

		return strImageType;
	}

	/**
	 * The base URL already ends in "?k=<key>", so every parameter here is appended with "&". The
	 * layer name and BBOX both depend on MAP_SRS_ID, so the bounds must already be in the current
	 * map SRS.
	 */
	public static String getWMSURL(LatLngBounds tileBoundaryonMapSRS,
			int mapType) {
		String url = getMapServiceBaseURL(MapAddress.WMS_SERVICE);

		url += "&LAYERS=" + getMapTypeName(mapType);
		// "%2F" is the percent-encoded slash, so png8 yields FORMAT=image%2Fpng8.
		url += "&FORMAT=image%2F" + getTileImageFormat(mapType);
		url += "&TILED=true";
		url += "&SERVICE=WMS";
		url += "&VERSION=1.1.1";
		url += "&REQUEST=GetMap";
		url += "&SRS=" + TileInfo.SRS;
		url += "&WIDTH=" + TileInfo.TILE_SIZE;
		url += "&HEIGHT=" + TileInfo.TILE_SIZE;
		// This overload adds the data version parameter; the corner-and-width overload below does
		// not.
		url += "&v=" + MapConfig.MAP_DATA_VERSION;
		url += "&BBOX=" + tileBoundaryonMapSRS.toWMSUrlValue(MAP_SRS_ID);
		return url;
	}

	/**
	 * Takes the tile's starting corner and its extent instead of a bounds object. LatLngBounds
	 * turns these into the BBOX value for the current SRS.
	 */
	public static String getWMSURL(double startTileLat, double startTileLng,
			double tileWidthLat, double tileWidthLng, int mapType) {
		String url = getMapServiceBaseURL(MapAddress.WMS_SERVICE);

		url += "&LAYERS=" + getMapTypeName(mapType);
		url += "&FORMAT=image%2F" + getTileImageFormat(mapType);
		url += "&TILED=true";
		url += "&SERVICE=WMS";
		url += "&VERSION=1.1.1";
		url += "&REQUEST=GetMap";
		url += "&SRS=" + TileInfo.SRS;
		url += "&WIDTH=" + TileInfo.TILE_SIZE;
		url += "&HEIGHT=" + TileInfo.TILE_SIZE;
		url += "&BBOX="
				+ LatLngBounds.toWMSUrlValue(startTileLat, startTileLng,
						tileWidthLat, tileWidthLng, MAP_SRS_ID);
		return url;
	}

	//----------------------------------------
	/**
	 * Get service URL for getting name of point
	 */
	public static String getGeoProcessURL(LatLng pt) {
		// A single point asks the service to name that location (f=getaddr); the list overload
		// below uses f=getmultiaddr.
		String url = getMapServiceBaseURL(MapAddress.GEOPROCESS_SERVICE);

		url += "&f=getaddr";
		url += "&pt=" + pt.toUrlValue();

		return url;
	}

	/**
	 * Get multiple service URL for getting names of points
	 */
	public static String getGeoProcessURL(ArrayList<LatLng> pts) {
		String url = getMapServiceBaseURL(MapAddress.GEOPROCESS_SERVICE);

		url += "&f=getmultiaddr";
		url += "&pt=" + MapUtils.toURLValue(pts);

		return url;
	}
	
	/**
	 * The search text goes through encode, so spaces become %20; offset and limit are passed
	 * unchanged.
	 */
	public static String getGeoCodingURL(String text, int offset, int limit) {
		String url = getMapServiceBaseURL(MapAddress.GEOCODE_SERVICE);

		url += "&t=" + MapConfig.encode(text);
		url += "&off=" + offset;
		url += "&lm=" + limit;

		return url;
	}
	
	public static String getGeoCodingURL(String text, int offset, int limit, LatLng userPoint) {
		String url = getMapServiceBaseURL(MapAddress.GEOCODE_SERVICE);

		url += "&t=" + MapConfig.encode(text);
		url += "&off=" + offset;
		url += "&lm=" + limit;
		// The user point is optional and is omitted when null. Unlike the other builders, it is
		// written as raw "lat,lng" rather than through toUrlValue.
		if(userPoint != null) {
			url += "&up=" + userPoint.getLatitude()+ ","+userPoint.getLongitude();
		}

		return url;
	}

	/**
	 * Get service URL
	 * search objects around a point
	 * 
	 * @param radius search radius
	 */
	public static String getGeoProcessURL(LatLng pt, double radius,
			ArrayList<GeoObjType> types, String text, int offset, int limit) {
		// Radius search around a point; the radius is appended as a plain double, for example
		// r=500.0.
		String url = getMapServiceBaseURL(MapAddress.GEOPROCESS_SERVICE);

		url += "&f=search";
		url += "&pt=" + pt.toUrlValue();
		url += "&r=" + radius;

		// Type codes are joined with commas, so types whose toInt are 3 and 5 give t=3,5. A null
		// list sends t=0, while an empty list sends an empty t=.
		String typeStr = "";
		if (types != null) {
			for (int i = 0; i < types.size(); i++) {
				if (i > 0) {
					typeStr += ",";
				}
				typeStr += types.get(i).toInt();
			}
		} else {
			typeStr = "0";
		}

		url += "&t=" + typeStr;

		// A null text drops the parameter entirely, but an empty string is still sent as "&text=".
		if (text != null) {
			url += "&text=" + MapConfig.encode(text);
		}
		url += "&off=" + offset;
		url += "&lm=" + limit;

		return url;
	}

	/**
	 * Get service URL
	 * search objects in a given boundary
	 */
	public static String getGeoProcessURL(LatLngBounds boundary,
			ArrayList<GeoObjType> types, String text, int offset, int limit) {
		// Works like the point search but limits results by a bounding box (b=) instead of a point
		// and radius; the type and text rules are the same.
		String url = getMapServiceBaseURL(MapAddress.GEOPROCESS_SERVICE);

		url += "&f=search";
		url += "&b=" + boundary.toUrlValue();

		String typeStr = "";
		if (types != null) {
			for (int i = 0; i < types.size(); i++) {
				if (i > 0) {
					typeStr += ",";
				}
				typeStr += types.get(i).toInt();
			}
		} else {
			typeStr = "0";
		}

		url += "&t=" + typeStr;

		if (text != null) {
			url += "&text=" + MapConfig.encode(text);
		}
		url += "&off=" + offset;
		url += "&lm=" + limit;

		return url;
	}

	/**
	 * Get service URL
	 * search objects in a given polygon
	 */
	public static String getGeoProcessURL(Polygon polygon,
			ArrayList<GeoObjType> types, String text, int offset, int limit) {
		// Polygon search uses f=polysearch with the polygon's own URL form; the type and text
		// handling matches the other searches.
		String url = getMapServiceBaseURL(MapAddress.GEOPROCESS_SERVICE);
		url += "&f=polysearch";
		url += "&poly=" + polygon.toURLValue();

		String typeStr = "";
		if (types != null) {
			for (int i = 0; i < types.size(); i++) {
				if (i > 0) {
					typeStr += ",";
				}
				typeStr += types.get(i).toInt();
			}
		} else {
			typeStr = "0";
		}

		url += "&t=" + typeStr;

		if (text != null) {
			url += "&text=" + MapConfig.encode(text);
		}
		url += "&off=" + offset;
		url += "&lm=" + limit;

		return url;
	}

	/**
	 * Get service URL for finding route
	 */
	public static String getRoutingURL(LatLng startPoint, LatLng endPoint,
			RoutingOptions opts) {
		String url = getMapServiceBaseURL(MapAddress.ROUTING_SERVICE);

		url += "&sp=" + startPoint.toUrlValue();
		url += "&ep=" + endPoint.toUrlValue();
		// A null options object is replaced by a default RoutingOptions, so the getters below run
		// on an object in either case.
		if (opts == null) {
			opts = new RoutingOptions();
		}
		ArrayList<LatLng> waypoints = opts.getWaypoints();

		if (waypoints != null && !waypoints.isEmpty()) {
			// Each waypoint is followed by the delimiter, and the last character is then cut off.
			// Two waypoints a and b give "&wp=a;b". The cut removes exactly one character, so it
			// relies on the delimiter being one character long.
			url += "&wp=";
			for (LatLng pt : waypoints) {
				url += pt.toUrlValue();
				url += PARAM_ARRAY_DELIMETER;
			}
			// drop the trailing delimiter
			url = url.substring(0, url.length() - 1);
		}

		// The algorithm parameter is only sent when one is set, and mode only when it is
		// non-empty. Travel mode, instruction and alternative are always appended.
		if (opts.getAlgoType() != null) {
			url += "&at=" + opts.getAlgoType().toInt();
		}

		String mode = opts.getMode();
		if (mode != null && mode.length() > 0) {
			url += "&mode=" + mode;
		}

		url += "&tt=" + opts.getTravelMode().toInt();
		url += "&instruction=" + opts.getInstruction();
		url += "&alt=" + opts.getAlternative();
		return url;
	}
	
	/**
	 * The four administration builders differ only in the f selector (code, point, circle, view)
	 * and its location parameters. All of them end with the level code and the caller's return
	 * type.
	 */
	public static String getAdminServiceURL(String code, AdminLevelType levelType, int returnType) {
		String url = getMapServiceBaseURL(MapAddress.ADMIN_SERVICE);
		url += "&f=code";
		// Codes are URL-encoded because they come from the caller as free text.
		url += "&code=" + MapConfig.encode(code);
		url += "&l=" + levelType.toInt();
		url += "&rt=" + returnType;
		return url;
	}

	public static String getAdminServiceURL(LatLng pt, AdminLevelType levelType, int returnType) {
		String url = getMapServiceBaseURL(MapAddress.ADMIN_SERVICE);
		url += "&f=point";
		url += "&pt=" + pt.toUrlValue();		
		url += "&l=" + levelType.toInt();
		url += "&rt=" + returnType;
		return url;
	}

	public static String getAdminServiceURL(LatLng pt, double radius, AdminLevelType levelType, int returnType) {
		String url = getMapServiceBaseURL(MapAddress.ADMIN_SERVICE);
		url += "&f=circle";
		url += "&pt=" + pt.toUrlValue();
		url += "&r=" + radius;
		url += "&l=" + levelType.toInt();
		url += "&rt=" + returnType;
		return url;
	}

	public static String getAdminServiceURL(LatLngBounds boundary, AdminLevelType levelType, int returnType) {
		String url = getMapServiceBaseURL(MapAddress.ADMIN_SERVICE);
		url += "&f=view";
		url += "&b=" + boundary.toUrlValue();
		
		url += "&l=" + levelType.toInt();
		url += "&rt=" + returnType;
		return url;
		
	}
	
	public static String getImageServiceURL(long id,
			boolean isAvatar) {
		String url = getMapServiceBaseURL(MapAddress.IMAGE_SERVICE);
		url += "&id=" + id;
		// fullimage is the inverse of isAvatar, so an avatar request sends fullimage=false.
		url += "&fullimage=" + (isAvatar ? "false" : "true");
		return url;
	}
	
	//--------------------
	/** 
	 * get map type name
	 */
	public static String getMapTypeName(int mapType) {
		// Under 4326 only ADMIN is told apart (Admin_02), and every other type gets Trans_02.
		// Under 900913 each listed type has its own layer, and unlisted types fall back to VTrans.
		String strTypeName = "";
		if (MAP_SRS_ID == SRSType.SRS_4326) {
			strTypeName = "Trans_02";
			if (mapType == MapType.ADMIN)
				strTypeName = "Admin_02";
		} else {
			strTypeName = "VTrans";
			if (mapType == MapType.ADMIN)
				strTypeName = "VAdmin";
			else if (mapType == MapType.TRANSPORT)
				strTypeName = "VTrans";
			else if (mapType == MapType.GSATELLITE)
				strTypeName = "GSat";
			else if (mapType == MapType.GHYBRID)
				strTypeName = "GHybrid";
			else if (mapType == MapType.GTRANSPORT)
				strTypeName = "GTrans";
		}

		return strTypeName;
	}
	
	/** 
	 * get map type from name
	 */
	public static int getMapTypeFromName(String name) {
		// A name that matches no branch, including null or VTrans, gives 0, which equals
		// MapType.TRANSPORT. Matching ignores case. The 4326 names such as Admin_02 are not among
		// the branches, so they also give 0.
		int type = 0;
		if ("Admin".equalsIgnoreCase(name) || "VAdmin".equalsIgnoreCase(name)) {
			type = MapType.ADMIN;
		} else if ("GTrans".equalsIgnoreCase(name)) {
			type = MapType.GTRANSPORT;
		}  else if ("GSat".equalsIgnoreCase(name)) {
			type = MapType.GSATELLITE;
		} else if ("GHybrid".equalsIgnoreCase(name)) {
			type = MapType.GHYBRID;
		} 
		return type;
	}
	
	//--------------------------------------------------
	/**
	 * Return Map Service Base URL
	 * 
	 * @param baseService
	 *            type of service
	 */
	private static String getMapServiceBaseURL(String baseService) {
		// Adding "?k=" here is what lets every caller start its own parameters with "&".
		String baseURL = getServerBaseURL() + baseService;
		baseURL += "?k=" + AppInfo.getAppKey();
		return baseURL;
	}
	
	//--------------------------------------------------
	public static void resetServiceBaseURL(String protocol, String ipAddress, int port) {
		// Clearing the cached root forces getServerBaseURL to rebuild it from the new protocol,
		// host and port on its next call.
		MapAddress.PROTOCOL = protocol;
		MapAddress.IP_ADDRESS = ipAddress;
		MapAddress.PORT_ADDRESS = port;
		mapServiceBaseURL = null;
	}

	//------------------------------------------------------------------------------
	/** Map service base url */
	private static String mapServiceBaseURL = null;
	
	//--------------------------------------------------
	/** 
	 * encode string
	 */
	public static String encode(String input) {
		// If encoding throws, the error is only logged in debug mode and the result stays "".
		String ret = "";
		try {
			ret = URLEncoder.encode(input, "UTF-8");
		} catch (Exception e) {
			if (DEBUG_MODE)
				AppInfo.logE(e);
		}

		// URLEncoder writes spaces as "+", and this turns them into %20, so "ha noi" becomes
		// "ha%20noi". A literal "+" in the input was already encoded as %2B, so it is not
		// affected.
		ret = ret.replace("+", "%20");
		return ret;
	}

	/** 
	 * check latlng is valid
	 */
	public static boolean isValidLatLng(LatLng pt) {
		// A null point is invalid. The bounds are inclusive, so under 4326 a latitude of exactly
		// 90 passes and 90.5 fails.
		boolean result = false;
		if (pt != null) {
			double lat = pt.getLatitude();
			double lng = pt.getLongitude();
			if (lat >= MIN_BORDER_BOTTOM && lat <= MAX_BORDER_TOP
					&& lng >= MIN_BORDER_LEFT && lng <= MAX_BORDER_RIGHT) {
				result = true;
			}
		}
		return result;
	}

	//--------------------------------------------------
	private static class MapAddress {
		/** Server Address */
		static String PROTOCOL = "http";
		/**
		 * Protocol, host and port are mutable only through resetServiceBaseURL. The service paths
		 * are relative and are appended after the root's trailing slash.
		 */
		static String IP_ADDRESS = "203.0.113.40";
		static int PORT_ADDRESS = 8080;
		
		static final String WMS_SERVICE = "VTMapService/wms";
		static final String GEOPROCESS_SERVICE = "VTMapService/geoprocessing";
		static final String GEOCODE_SERVICE = "VTMapService/geocoding";
		static final String ROUTING_SERVICE = "VTMapService/routing";
		static final String ADMIN_SERVICE = "VTMapService/administrationService";
		static final String IMAGE_SERVICE = "VTMapService/imageService";
	}

	public static final String getServerBaseURL() {
		if (mapServiceBaseURL == null) {
			mapServiceBaseURL = MapAddress.PROTOCOL + "://"
					+ MapAddress.IP_ADDRESS
					+ (MapAddress.PORT_ADDRESS == 80 ? "" : (":" + MapAddress.PORT_ADDRESS))
					+ "/";
		}
		return mapServiceBaseURL;
	}

	public static class TileInfo {
		/**
		 * Used for both WIDTH and HEIGHT in WMS requests, so tiles are square.
		 */
		public static final int TILE_SIZE = 256;
		/**
		 * The starting value matches the initial MAP_SRS_ID; changeSRS rewrites it whenever the
		 * SRS changes.
		 */
		public static String SRS = "EPSG:900913";
	}

	public static class Cache {
		static final float ALLOWED_MEMORY_SIZE = 20;
		/**
		 * 20 * 1024 * 1024 = 20971520 bytes.
		 */
		static final long MAX_SIZE_IMAGE_CACHE = 20 * 1024 * 1024; /* byte */

		static final String POSSITIVE = "P";
		static final String NEGATIVE = "N";
		/** the minimum free disk space that must be retained */
		static final long MIN_FREE_SIZE_DISK = 10 * 1024 * 1024;

		static final int TYPE_CACHE_EXTERNAL = 0;
		static final int TYPE_CACHE_INTERNAL = 1;

		static final boolean CHECK_MAP_BOUNDARY = false;
		static final LatLngBounds maxMapBoundary_SRS_4326 = new LatLngBounds(
				new LatLng(5.0, 102.144), new LatLng(23.392, 115.0));
		/**
		 * Built by transforming the 4326 corners. Static fields initialise in declaration order,
		 * so the 4326 bounds must stay declared above this field.
		 */
		static final LatLngBounds maxMapBoundary_SRS_900913 = new LatLngBounds(
				maxMapBoundary_SRS_4326.getSouthWest().transform(SRSType.SRS_4326, SRSType.SRS_900913),
				maxMapBoundary_SRS_4326.getNorthEast().transform(SRSType.SRS_4326, SRSType.SRS_900913));

		static final int BUFFER_EXTEND = 0;

		static final int RC_TILE_NUMBER = 200;

		public static int MAX_CACHE_SIZE_DEFAULT = 32;
		/**
		 * Copied once when the class initialises; later changes to MAX_CACHE_SIZE_DEFAULT do not
		 * update it.
		 */
		public static int MAX_CACHE_SIZE = MAX_CACHE_SIZE_DEFAULT;
		public static float MAX_CACHE_PERCENT = 0.3f;

		static String CACHE_FILE_INFO = "CacheInfo.txt";
		static String IMAGE_CACHE = "IMAGE_CACHE_MAP";
	}

	/** map constants */
	public static interface MapConstants {
		/** animation duration */
		public static final int ANIMATION_DURATION_DEFAULT = 1 * 1000;

		public static final int EARTH_RADIUS = 6378137;
		public static final int TIME_LOOP_WHEN_ZOOM = 20;

		public static final float VELOCITY_ZOOM = 0.05f;

		public static final float MIN_SMALL_SCALE = 0.0f;

		public static final double MAX_LONGITUDE = +180.0d;
		public static final double MIN_LONGITUDE = -180.0d;
		public static final double MAX_LATITUDE = +90.0d;
		public static final double MIN_LATITUDE = -90.0d;

		// <level, resolution>
	static final	 double[] RESOLUTIONS_EPSG_4326 = {
		  0.703125, 0.3515625, 0.17578125, 0.087890625, 0.0439453125,
		  0.02197265625, 0.010986328125, 0.0054931640625, 0.00274658203125,
		  0.001373291015625, 0.0006866455078125, 0.00034332275390625,
		  0.000171661376953125, 8.58306884765625e-05, 4.291534423828125e-05,
		  2.1457672119140625e-05, 1.0728836059570312e-05, 5.364418029785156e-06,
		  2.682209014892578e-06, 1.341104507446289e-06
		};

		/**
		 * Both tables have 20 entries, and each step halves the previous one, for example
		 * 156543.03390625 / 2 = 78271.516953125 and 0.703125 / 2 = 0.3515625. The default zoom of
		 * 15 therefore falls inside either table.
		 */
		static final double[] RESOLUTIONS_EPSG_900913 = {
			  156543.03390625 , 78271.516953125,  39135.7584765625 ,
			  19567.87923828125,  9783.939619140625 ,  4891.9698095703125,
			  2445.9849047851562, 1222.9924523925781, 611.4962261962891,
			  305.74811309814453, 152.87405654907226, 76.43702827453613 ,
			  38.218514137268066, 19.109257068634033, 9.554628534317017,
			  4.777314267158508,  2.388657133579254, 1.194328566789627,
			  0.5971642833948135, 0.2985821416974068
		};

		/** zoom velocity factor */
		public static final float VELOCITY_ZOOM_FACTOR = 1.05f;
	}

	/** message what define */
	public static interface MapMessage {
		// 0-100
		public static final int MAP_TILE_INVIEW_LOADED = 1;
		public static final int MAP_TILE_OUTVIEW_LOADED = 2;

		/**
		 * Map state codes are grouped by tens, with each pair of start and end events sharing a
		 * group.
		 */
		public static final int MAP_CENTER_CHANGED = 10;
		public static final int MAP_BOUND_CHANGED = 11;
		public static final int MAP_STOP_ANIMATE = 12;
		public static final int MAP_IDLE = 13;

		public static final int MAP_MOVESTART = 20;
		public static final int MAP_MOVEEND = 21;
		
		public static final int MAP_ZOOMSTART = 30;
		public static final int MAP_ZOOMEND = 31;
		
		// 100
		public static final int UPDATE_START = 100;
		/**
		 * Update progress codes run from 100 to 105, apart from the map event codes below them.
		 */
		public static final int UPDATE_PACKAGE_START = 101;
		public static final int UPDATE_PACKAGE_FINISH = 102;
		public static final int UPDATE_PACKAGE_ERROR = 103;
		public static final int UPDATE_FINISH = 104;
		public static final int UPDATE_ERROR = 105;
	}

	/** type of map */
	public static interface MapType {
		/**
		 * 0 is also what getMapTypeFromName returns for unknown names, and it matches
		 * MAP_TYPE_DEFAULT.
		 */
		public static final int TRANSPORT = 0;
		public static final int ADMIN = 1;
		public static final int GTRANSPORT = 2;
		public static final int GSATELLITE = 3;
		public static final int GHYBRID = 4;
	}

	/** Spatial reference type */
	public static interface SRSType {
		/**
		 * These ids are joined directly after "EPSG:" to form the SRS string sent to the tile
		 * service.
		 */
		public static final int SRS_900913 = 900913;
		public static final int SRS_4326 = 4326;
	}

	/** encrypt point */
	public static interface EncryptPoint {
		public static final double FLOOR_VALUE = 1000000;

		public static final int ENCRYPT_EARCH_POINT = 1;
		public static final int ENCRYPT_DISTANCE_POINT = 2;
	}

	/** routing status */
	public static interface RoutingStatus {
		public static final int OK = 0;
		public static final int INVALID_REQUEST = 1;
		public static final int REQUEST_DENIED = 2;
		public static final int UNKNOWN_ERROR = 3;
		public static final int ZERO_RESULTS = 4;
		public static final int ERROR = 5;
		public static final int MAX_WAYPOINTS_EXCEEDED = 6;
		public static final int NOT_FOUND = 7;
		public static final int OVER_QUERY_LIMIT = 8;
	}

	// supported image type
	public static interface TileImageType {
		/**
		 * These strings follow "image%2F" in the WMS FORMAT parameter.
		 */
		public static final String IMG_TYPE_PNG = "png";
		public static final String IMG_TYPE_JPEG = "jpeg";
		public static final String IMG_TYPE_PNG8 = "png8";
	}

	/** delimiter of array values in url params */
	private static final String PARAM_ARRAY_DELIMETER = ";";

	/** bundle key of tile */
	public static final String BUNDLE_TILE_NAME = "tile";

	/** default resource name space */
	public static final String NAME_SPACE = "http://schemas.android.com/apk/lib/com.jalrolix.maps";

	/** Using to check map scale */
	public static final float SCALE_FACTOR_CHECK = 0.05F;

	/** velocity maximum */
	public static final float VELOCITY_MAXIMUM = 5000F;
	public static final float VELOCITY_MINIMUM = 200F;

	/** polyline tolerance */
	public static final double POLYLINE_TOLERANCE = 8;

	/**
	 * Auto update configuration of map data
	 */
	public static class AutoUpdateConfig {

		/**
		 * Number of date to update from the last timestamp of autoupdate
		 * information file
		 */
		public static final int UPDATE_INTERVAL = 7;
		/** Wait M second to send request update */
		public static final int WAIT_TIME = 2;
		/** Max request update in time */
		public static final int MAX_RETRY = 10;

		/**
		 * FILE_PATH already ends with a slash, so it can be joined to FILE_NAME directly.
		 */
		public static final String FILE_NAME = "data_update.xml";
		public static final String FILE_PATH = "map/data/";
	}

	/** routing algorithm */
	public static final int OSRM_ALGO = 2;

	/** routing turn */
	public static interface RoutingTurn {
		/**
		 * Turn codes run from 0 to 8 with no gaps, ending with arrival at the destination.
		 */
		public static final int GO_AHEAD = 0;
		public static final int LEFT_LANE = 1;
		public static final int RIGHT_LANE = 2;
		public static final int TURN_LEFT = 3;
		public static final int TURN_RIGHT = 4;
		public static final int TWIST_LEFT = 5;
		public static final int TWIST_RIGHT = 6;
		public static final int TURN_BACK = 7;
		public static final int TO_DESTINATION = 8;
	}

	/** travel mode */
	public static interface TravelMode {
		public static final int WALKING = 0;
		public static final int MOTOR = 1;	
		public static final int CAR = 2;
		public static final int LORRY = 3;
	}
	
}
