/*
 * Converts dp to pixels; adding 0.5 before the int cast rounds, so 10dp at density 2.75 gives 27.5
 * + 0.5 = 28.
 */
package com.library.feature_ads_base.util;

import android.content.Context;

public class UtilDevice {

    public static int dip2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
