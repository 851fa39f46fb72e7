package com.jalrolix.vtracking.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.jalrolix.vtrackingoto.R;

/**
 * The device's Android version, the app's own version code, and the addresses of the tracking
 * server and the map server, which the settings in res/values/config.xml give.
 */
public class ConfigUtility {
	/**
	 * Set at class load so it can be read before getConfig runs.
	 */
	public static int version = Build.VERSION.SDK_INT;
	public static int androidVersionCode;
	/** The tracking server, ending with "/": every request's name is appended to it. */
	public static String serverURL;
	public static String mapServerHost;
	public static int mapServerPort;

	/**
	 * Must run before any request or map use: until then serverURL and mapServerHost are null and
	 * mapServerPort is 0.
	 */
	public static void getConfig(Context context) {
		version = Build.VERSION.SDK_INT;
		try {
			androidVersionCode = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// With no package info the version is 0, which the about page then shows.
			androidVersionCode = 0;
		}
		serverURL = context.getString(R.string.tracking_server_url);
		mapServerHost = context.getString(R.string.map_server_host);
		mapServerPort = context.getResources().getInteger(R.integer.map_server_port);
	}
}
