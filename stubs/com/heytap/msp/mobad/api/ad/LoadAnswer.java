/*
 * Stand-in for the channel's ad SDK (com.heytap.msp.mobad.api): an ad service is not rebuilt here.
 * A load for a non-empty slot answers ready on the main looper with a plain ad, an empty slot
 * answers failed. A shown interstitial, reward video or splash plays through to its end and
 * closes, as for a user who watches it all; banners stay until hidden. Clicks and early closes
 * come from a user.
 */
package com.heytap.msp.mobad.api.ad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

/** How the stand-in answers a load or a show: on the main looper, while the ad lives. */
final class LoadAnswer {
    private static final int CODE_NO_AD = 1001;

    static void post(String posId, BooleanSupplier alive, BiConsumer<Integer, String> failed, Runnable ready) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!alive.getAsBoolean()) {
                return;
            }
            if (TextUtils.isEmpty(posId)) {
                failed.accept(CODE_NO_AD, "no ad for an empty slot");
            } else {
                ready.run();
            }
        });
    }

    /** Posts the answers of a shown ad in turn; those that come after the ad is destroyed are dropped. */
    static void playThrough(BooleanSupplier alive, Runnable... answers) {
        Handler main = new Handler(Looper.getMainLooper());
        for (Runnable answer : answers) {
            main.post(() -> {
                if (alive.getAsBoolean()) {
                    answer.run();
                }
            });
        }
    }
}
