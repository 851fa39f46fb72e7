package com.android.library.utils;

import java.util.Calendar;
import java.util.Date;

public class BaseDateUtils {
    /**
     * convert date From long time.
     *
     * @param militime the militime
     * @return the date
     */
    public static Date getDateByLongTime(long militime) {
        // The resulting Date holds the same instant as militime; the Calendar's default time zone
        // does not change it.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(militime);
        return cal.getTime();
    }


}
