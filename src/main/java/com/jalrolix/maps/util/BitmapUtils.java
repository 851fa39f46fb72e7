package com.jalrolix.maps.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Bitmap loaders that resolve resources and files through AppInfo's context; all need that context
 * set first.
 */
public class BitmapUtils {
	
	public static Bitmap defaultMarker () {
		return fromAsset("vtmap_ic_marker_default");
	}
	
	/**
	 * Create bitmap from resource ID. 
	 * @param id Resource ID
	 * @return Bitmap descriptor
	 */
	@SuppressWarnings("deprecation")
	public static Bitmap fromResource(int id) {
		Context context = AppInfo.getAppContext();
		// Null options means default decoding; returns null if the resource cannot be decoded.
		return BitmapFactory.decodeResource(context.getResources(), id,null);
	}
	
	@SuppressWarnings("deprecation")
	public static Bitmap fromAsset(String drawableFileName) {
		// Looks the drawable up by name in the app package, so a missing name gives ID 0 and
		// decoding yields null.
		int resID = AppInfo.getDrawableResourceID(drawableFileName);
		Context context = AppInfo.getAppContext();
		return BitmapFactory.decodeResource(context.getResources(), resID,null);
	}

	/**
	 * Create bitmap from file. 
	 * @param filePath File path
	 * @return Bitmap descriptor
	 */
	public static Bitmap fromFile(String filePath) {
		Bitmap img = null;
		FileInputStream is = null;
		try {
			Context context = AppInfo.getAppContext();
			is = context.openFileInput(filePath);
			if (is != null) {
				img = BitmapFactory.decodeStream(is);
			}
		} catch (FileNotFoundException e) {
			
		}
		finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					
				}
			}
		}
		return img;
	}
	
	/**
	 * Get bitmap from a path. 
	 * @param path Path
	 * @return Bitmap descriptor
	 */
	public static Bitmap fromPath(String path) {
		Bitmap img = null;
		// Null or empty path returns null without touching the file system.
		if (path == null || path.length() == 0) {
			// Do nothing due to invalid parameters.
		}
		else {
			img = BitmapFactory.decodeFile(path);
		}
		return img;
	}
	
}
