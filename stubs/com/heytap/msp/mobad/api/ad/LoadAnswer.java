/*
 * Stand-in for the channel's ad SDK (com.heytap.msp.mobad.api): an ad service is not rebuilt here.
 * A load for a non-empty slot answers ready on the main looper with a plain ad, an empty slot
 * answers failed; showing reports shown. Clicks, closes and rewards come from a user.
 */
package com.heytap.msp.mobad.api.ad;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

/** How the stand-in answers a load: on the main looper, while the ad lives, by its slot. */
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
}
