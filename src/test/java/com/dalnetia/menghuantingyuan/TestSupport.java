/*
 * Shared helpers for the Robolectric tests. reset sets back every static that the tests read or
 * count, messagesTo filters the recorded game messages by target object and method, and idleUntil
 * alternates running the main looper with short sleeps. Each test class calls reset from its
 * @Before method before building any activity.
 */
package com.dalnetia.menghuantingyuan;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalnetia.menghuantingyuan.social.ShareUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.priletec.ads.AdsManager;
import com.priletec.ads.KKApplication;
import com.tencent.tauth.Tencent;
import com.tq.bm3.tdanalysis.TDAnalytics;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Static state lives on between Robolectric tests in one sandbox: each test starts from none. */
public final class TestSupport {

    public static void reset() throws Exception {
        UnityPlayer.messages.clear();
        TDAnalytics.tracked.clear();
        ShareUtil.mSharePath.clear();
        KKApplication.initSdkSuc = false;
        GameCenterSDK.paid = false;
        GameCenterSDK.leisurePageOpens = 0;
        System.clearProperty(GameCenterSDK.ACCOUNT_PROPERTY);
        System.clearProperty(Tencent.OPEN_ID_PROPERTY);
        // The singleton field is private, so reflection sets it to null; each test then starts
        // without the instance an earlier test left behind.
        Field instance = AdsManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The texts the game got as object.method, in order. */
    public static List<String> messagesTo(String object, String method) {
        List<String> texts = new ArrayList<>();
        // The scan holds the list's own lock, so it does not race with writers that lock the same
        // list. Index 0 of each entry is the object, 1 the method and 2 the text.
        synchronized (UnityPlayer.messages) {
            for (String[] message : UnityPlayer.messages) {
                if (message[0].equals(object) && message[1].equals(method)) {
                    texts.add(message[2]);
                }
            }
        }
        return texts;
    }

    /** Runs the main looper until the condition holds, for work that other threads post to it. */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        // Returns false once timeoutMillis has passed. The 20 ms sleep gives background threads
        // time to post work, so a 10000 ms timeout checks roughly 500 times; a condition of () ->
        // false simply idles for the whole period.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }
}
