/*
 * Stand-in for the channel's ad SDK (com.heytap.msp.mobad.api): an ad service is not rebuilt here.
 * A load for a non-empty slot answers ready on the main looper with a plain ad, an empty slot
 * answers failed. A shown interstitial, reward video or splash plays through to its end and
 * closes, as for a user who watches it all; banners stay until hidden. Clicks and early closes
 * come from a user.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

/** Building a splash ad requests and shows it; it is dismissed once it has shown. */
public class SplashAd {
    private ISplashAdListener listener;

    public SplashAd(Activity activity, String posId, ISplashAdListener listener, SplashAdParams params) {
        this.listener = listener;
        LoadAnswer.post(posId, () -> this.listener != null, (code, msg) -> this.listener.onAdFailed(code, msg),
                () -> {
                    this.listener.onAdShow();
                    LoadAnswer.playThrough(() -> this.listener != null, () -> this.listener.onAdDismissed());
                });
    }

    public void destroyAd() {
        listener = null;
    }
}
