package com.library.feature_ads_base.util;

import android.app.Activity;

public class UtilPackage {

    /** A null, finishing or destroyed activity can host no ad. */
    public static boolean isActivityInvalid(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
