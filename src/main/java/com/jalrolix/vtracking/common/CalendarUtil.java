package com.jalrolix.vtracking.common;

import java.util.Calendar;

/** Date and time texts as the screens show them. */
public class CalendarUtil {
	private static final String[] DAYS_OF_WEEK = { "Chủ nhật", "Thứ hai", "Thứ ba", "Thứ tư",
			"Thứ năm", "Thứ sáu", "Thứ bảy" };

	/** The name of a Calendar.DAY_OF_WEEK value, Sunday being 1. */
	public static String getCurrentLine(int dayOfWeek) {
		// Calendar.SUNDAY is 1, so Sunday gives index 0 and Saturday, 7, gives 6. A value of 0
		// gives -1 and throws.
		return DAYS_OF_WEEK[(dayOfWeek - Calendar.SUNDAY) % 7];
	}

	/** dd/MM/yyyy, from a month counted from 0 as Calendar.MONTH does. */
	public static String getDateString(int year, int month, int day) {
		// Year 99, month 0, day 5 gives "05/01/0099".
		return String.format("%02d/%02d/%04d", day, month + 1, year);
	}

	public static String getH24Hour(int hour) {
		return String.format("%02d", hour);
	}

	public static String getmmMinute(int minute) {
		return String.format("%02d", minute);
	}
}
