/*
 * Reads device facts through the application that KKApplication holds in a static field, so every
 * method needs that field set first.
 */
package com.dk.thinking;

import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.priletec.ads.KKApplication;

public class DeviceUtil {

    public static Application getApplication() {
        return KKApplication.application;
    }

    public static String getPackageName() {
        return getApplication().getPackageName();
    }

    /** The IMEI of the slot, or "" when it cannot be read (no permission, no phone). */
    public static String getIMEI(int slotIndex) {
        try {
            TelephonyManager manager = (TelephonyManager) getApplication().getSystemService(Context.TELEPHONY_SERVICE);
            // Without READ_PHONE_STATE getImei throws SecurityException, which the catch turns
            // into an empty string.
            String imei = manager.getImei(slotIndex);
            return imei == null ? "" : imei;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId() {
        // Settings.Secure.getString can give null; it is returned as is.
        return Settings.Secure.getString(getApplication().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
