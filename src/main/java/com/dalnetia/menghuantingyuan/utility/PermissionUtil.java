/*
 * Asks for phone-state and external-storage permission together, under one request code.
 */
package com.dalnetia.menghuantingyuan.utility;

import android.Manifest;
import android.app.Activity;

import androidx.core.app.ActivityCompat;

public class PermissionUtil {
    /** The code SplashActivity.onRequestPermissionsResult handles. */
    public static final int REQUEST_CODE = 101;
    /**
     * Grant results come back in this same order, one entry per permission.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    public static void requestPermissions(Activity activity) {
        ActivityCompat.requestPermissions(activity, PERMISSIONS, REQUEST_CODE);
    }
}
