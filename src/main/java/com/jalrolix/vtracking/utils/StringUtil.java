package com.jalrolix.vtracking.utils;

import com.jalrolix.vtracking.common.GlobalInfo;

import java.text.DecimalFormat;
import java.text.Normalizer;

/** Text helpers: resource strings, empty checks, numbers with a unit, accent-free text. */
public class StringUtil {
	public static final String SPACE_STRING = " ";

	public static String getString(int resId) {
		// Needs the app context in GlobalInfo to be set up.
		return GlobalInfo.getInstance().getAppContext().getString(resId);
	}

	public static boolean isNullOrEmpty(String s) {
		// A string of only spaces counts as empty.
		return s == null || s.trim().length() == 0;
	}

	/** At most two decimals, then the unit: 12.5 and "lít" give "12.5 lít". */
	public static String getDoubleString(double value, String unit) {
		// Trailing zeros drop (12.0 gives "12 lít") and rounding is half-even (2.125 gives
		// "2.12"); the separator follows the device locale.
		return new DecimalFormat("#.##").format(value) + SPACE_STRING + unit;
	}

	/** Vietnamese text without its accents, for searching: "Đội xe Hà Nội" gives "Doi xe Ha Noi". */
	public static String getEngStringFromUnicodeString(String s) {
		// Decomposes accented letters into a base letter and marks, which the regex then strips.
		String decomposed = Normalizer.normalize(s, Normalizer.Form.NFD);
		// Đ and đ have no decomposition, so they are replaced by hand; a null string throws
		// NullPointerException.
		return decomposed.replaceAll("\\p{M}", "").replace('đ', 'd').replace('Đ', 'D');
	}
}
