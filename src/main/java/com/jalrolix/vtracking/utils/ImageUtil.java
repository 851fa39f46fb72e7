package com.jalrolix.vtracking.utils;

import com.jalrolix.vtracking.common.GlobalInfo;

/** Colours of the app's resources. */
public class ImageUtil {

	public static int getColor(int colorResId) {
		// An id that is not a colour resource throws Resources.NotFoundException.
		return GlobalInfo.getInstance().getResources().getColor(colorResId);
	}
}
