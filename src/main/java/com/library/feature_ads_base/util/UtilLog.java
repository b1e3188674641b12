/*
 * Debug-level logging under a fixed tag or a tag the caller gives.
 */
package com.library.feature_ads_base.util;

import android.util.Log;

public class UtilLog {
    private static final String TAG = "UtilLog";

    public static void printLog(String msg) {
        Log.d(TAG, msg);
    }

    public static void printLog(String tag, String msg) {
        Log.d(tag, msg);
    }
}
