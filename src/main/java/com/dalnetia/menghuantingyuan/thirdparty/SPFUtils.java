/*
 * Reads and writes one boolean in a private preferences file through the application context; a
 * fresh install reads false.
 */
package com.dalnetia.menghuantingyuan.thirdparty;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps whether the user has allowed the permission pop, in SharedPreferences.
 */
public class SPFUtils {
    private static final String SPF_NAME = "spf_utils";
    private static final String KEY_SHOW_PERMISSION = "show_permission";

    public static boolean getShowPermission(Context context) {
        return preferences(context).getBoolean(KEY_SHOW_PERMISSION, false);
    }

    public static void setShowPermission(Context context, boolean show) {
        // apply writes to disk in the background, while later reads in this process already see
        // the new value.
        preferences(context).edit().putBoolean(KEY_SHOW_PERMISSION, show).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext().getSharedPreferences(SPF_NAME, Context.MODE_PRIVATE);
    }
}
