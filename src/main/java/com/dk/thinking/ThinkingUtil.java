/*
 * Reads a boolean flag from the app's own manifest meta-data, treating any lookup failure as
 * false.
 */
package com.dk.thinking;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ThinkingUtil {

    /** The manifest's boolean meta-data under key; false when it is missing. */
    public static boolean readValueFromManifestForBool(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares no meta-data at all, and getBoolean
            // gives false for a missing key.
            return info.metaData != null && info.metaData.getBoolean(key);
        } catch (Exception e) {
            return false;
        }
    }
}
