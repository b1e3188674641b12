package com.priletec.ads;

import com.library.feature_ads_base.util.UtilLog;
import com.unity3d.player.UnityPlayer;

/**
 * Sends each ad event to the game, as a message to its ads receiver.
 */
public class AdsCallbackCenter {
    private static final String ENGINE_OBJECT = "AdsManager";
    private static final String ENGINE_METHOD = "OnAdsCallback";

    public static void sendMessageToEngine(String message) {
        UtilLog.printLog("Ads==sendMessageToEngine", message);
        UnityPlayer.UnitySendMessage(ENGINE_OBJECT, ENGINE_METHOD, message);
    }
}
