package com.jalrolix.maps.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

/**
 * Process-wide static holder for the map library's context, app id/key, screen metrics and runtime
 * settings; every other util reads it, so setAppContext must run before resource or bitmap helpers
 * are used.
 */
public class AppInfo {
	
	private static Context appContext  = null;
	private static String appId 	   = null; 
	private static String appKey 	   = null; 
	
	public static int screenWidth  = 0;           // screen width
	public static int screenHeight = 0; 	      // screen height
	public static float screenDensity = 1.0F;     // screen density
	
	/**
	 * Read once when the class loads; compare against VERSION_4 (14) to branch on platform level.
	 */
	public static int VERSION_CURRENT = Build.VERSION.SDK_INT; 
	public static int VERSION_4 = 14;
	
	public static String getMapPackageName () {
		return "com.jalrolix.maps"; 
	}
	
	/**
	 * Calculate scale value from 'screenDensity' if support multiple screen
	 * Otherwise return 1,0
	 * @return
	 */
	public static float getMapScreenScale () {
		// When multi-screen support is off, map drawing ignores density and uses a scale of 1.
		return MapConfig.SUPPORT_MULTIPLE_SCREEN ? screenDensity : 1.0f;
	}
	
	/**
	 * Calculate scale value from 'screenDensity'
	 * @return
	 */
	public static float getScreenScale () {
		return screenDensity;
	}
	
	public static int getSizeDependScreenScale (int originalSize) {
		// Truncates toward zero, e.g. 10 at density 1.5 gives 15 and 3 at density 1.5 gives 4.
		return (int) (originalSize * getScreenScale());
	}
	
	public static int getDrawableResourceID (String resName) {
		// Throws NullPointerException if setAppContext has not been called with a non-null
		// context; returns 0 when the name is not found.
		return appContext.getResources().getIdentifier(resName,"drawable", appContext.getPackageName());
	}
	
	public static int getStyleableResourceID (String resName) {
		return appContext.getResources().getIdentifier(resName,"styleable", appContext.getPackageName());
	}
	
	public static String getStringFromResource (String resName,String defaultValue) {
		String value = defaultValue;
		try{
			// An unknown name yields ID 0, and getString then throws, so the default value is
			// kept; a null context is also caught here.
			int resID = appContext.getResources().getIdentifier(resName,"string", appContext.getPackageName());
			value = appContext.getString(resID);	
		}catch(Exception e){
			AppInfo.logW("Resource '" + resName+"' not found. Default value is used." );
		}
		return value;
	}
	
	/**
	 * Write the object to the Android log as an error with tag "VTMap".
	 * @param e
	 */
	public static void logE (Object e) {
		String logData = e == null ? "null" : e.toString();
		Log.e("VTMap", logData);
	}
	
	/**
	 * Write the object to the Android log as a warning with tag "VTMap".
	 * @param e
	 */
	public static void logW (Object e) {
		String logData = e == null ? "null" : e.toString();
		Log.w("VTMap", logData);
	}
	
	/*  *********************************
	 * Getter and setter part
	 * *********************************/
	public static Context getAppContext () {
		return appContext;
	}
	
	public static void setAppContext (Context context) {
		AppInfo.appContext = context;
		// Setting a null context clears appId to an empty string, not null.
		if (AppInfo.appContext != null) {
			AppInfo.appId = appContext.getPackageName();
		}
		else {
			AppInfo.appId = "";
		}
	}
	
	public static String getAppId () {
		return appId;
	}
	
	public static String getAppKey () {
		return appKey;
	}
	
	public static void setAppKey (String appKey) {
		// Null is stored as an empty string so getAppKey never returns null after this call.
		if (appKey == null) {
			AppInfo.appKey = "";
		}
		else {
			AppInfo.appKey = appKey;
		}
	}
	 
	
	/**
	 * Unlike the single setters, this stores both values as given, including null, and overrides
	 * the id taken from the context.
	 */
	public static void setAppIdAndKey(String appID,String appKey){
		AppInfo.appId = appID;
		AppInfo.appKey = appKey;
	}
	
	/**
	 * Set address of server
	 * @param protocol Protocol
	 * @param host Host address
	 * @param port Service port
	 */
	public static void setServerAddress (String protocol, String host, int port) {
		// Empty or null protocol or host leaves the current base URL unchanged.
		if (protocol == null || protocol.length() == 0 || 
			host == null || host.length() == 0) {
			// Do nothing due to invalid parameters.
			return;
		}
		MapConfig.resetServiceBaseURL(protocol, host, port);
	}
	 
	/**
	 * Set thread max to download tile map
	 * @param threadNumber Max of threads to download tile map at a time
	 */
	public static void setLoadTileThread(int threadNumber) {
		// Values outside 0..100 are ignored silently; 0 is accepted.
		if (threadNumber < 0 || threadNumber > 100) {
			// Do nothing due to invalid parameters.
			return;
		}
		MapConfig.MAPTILE_THREAD_MAX = threadNumber;
	}
	
	/**
	 * Set number of map images which are cached in memory.
	 * @param maxImg Number of images
	 */
	public static void setMemoryTileMax(int maxImg) {
		// Values outside 0..1000 are ignored silently, keeping the previous cache size.
		if (maxImg < 0 || maxImg > 1000) {
			// Do nothing due to invalid parameters.
			return;
		}
		MapConfig.Cache.MAX_CACHE_SIZE = maxImg;
	}
	
	public static int getMemoryTileMax () {
		return MapConfig.Cache.MAX_CACHE_SIZE;
	}
	
	/**
	 * Show image background when user zooms or drags map
	 * @param enable Boolean value
	 */
	public static void enableUsingImageBackground(boolean enable) {
		MapConfig.USING_BACKGROUND_IMAGE = enable;
	}
	
	/**
	 * Using for multiple screen if programmer wants to use tile map with high resolution
	 * @param enable Boolean value, Yes: support multiple screen. No: no support
	 */
	public static void enableSupportMultiScreen (boolean enable) {
		MapConfig.SUPPORT_MULTIPLE_SCREEN = enable;
	}
	
	/**
	 * Enable or disable debug mode
	 * @param enable Boolean value, Yes: debug mode. No: release mode
	 */
	public static void enableDebugMode (boolean enable) {
		MapConfig.DEBUG_MODE = enable;
	}
	
	public static void changeSRS (int srsId) {
		MapConfig.changeSRS(srsId);
	}
}
