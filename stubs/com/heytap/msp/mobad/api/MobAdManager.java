/*
 * Stand-in for the channel's ad SDK (com.heytap.msp.mobad.api): an ad service is not rebuilt here.
 * A load for a non-empty slot answers ready on the main looper with a plain ad, an empty slot
 * answers failed; showing reports shown. Clicks, closes and rewards come from a user.
 */
package com.heytap.msp.mobad.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.listener.IInitListener;

public class MobAdManager {
    private static final MobAdManager instance = new MobAdManager();

    public static MobAdManager getInstance() {
        return instance;
    }

    public void init(Context context, String appId, InitParams params, IInitListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onFailed("empty app id");
            } else {
                listener.onSuccess();
            }
        });
    }
}
