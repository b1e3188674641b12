package com.dalnetia.menghuantingyuan.utility;

import android.content.Context;

import com.dalnetia.menghuantingyuan.UnityPlayerActivity;
import com.dalnetia.menghuantingyuan.social.ShareUtil;

/**
 * The channel and its store: channelInfo is the package of the store app the game names.
 */
public class AdChannelUtil {

    public static String getAppChannelNAME(Context context) {
        return UnityPlayerActivity.getChannelName(context);
    }

    /** Opens this app's page in the named store when it is installed, else in any store. */
    public static void openShop(Context context, String channelInfo) {
        String marketPkg = ShareUtil.isAppExist(context, channelInfo) ? channelInfo : "";
        UnityPlayerActivity.launchAppDetail(context, context.getPackageName(), marketPkg);
    }

    public static void checkStoreReview(Context context) {
        UnityPlayerActivity.launchAppDetail(context, context.getPackageName(), "");
    }

    /** "1" when the named store is installed, else "0". */
    public static String checkStore(Context context, String channelInfo) {
        return ShareUtil.isAppExist(context, channelInfo) ? "1" : "0";
    }
}
