/*
 * Holds the package's log tag and a deprecation-warning hook taking two names.
 */
package com.jalrolix.vtracking.view.control.pulltorefresh.internal;

public class Utils {
    static final String LOG_TAG = "PullToRefresh";

    public static void warnDeprecation(String depreacted, String replacement) {
    }
}
