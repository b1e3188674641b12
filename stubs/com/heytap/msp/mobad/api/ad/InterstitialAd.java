/*
 * Stand-in for the channel's ad SDK (com.heytap.msp.mobad.api): an ad service is not rebuilt here.
 * A load for a non-empty slot answers ready on the main looper with a plain ad, an empty slot
 * answers failed. A shown interstitial, reward video or splash plays through to its end and
 * closes, as for a user who watches it all; banners stay until hidden. Clicks and early closes
 * come from a user.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd {
    private final String posId;
    private IInterstitialAdListener listener;
    private boolean ready;

    public InterstitialAd(Activity activity, String posId) {
        this.posId = posId;
    }

    public void setAdListener(IInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        LoadAnswer.post(posId, () -> listener != null, (code, msg) -> listener.onAdFailed(code, msg), () -> {
            ready = true;
            listener.onAdReady();
        });
    }

    public void showAd() {
        if (ready && listener != null) {
            ready = false;
            LoadAnswer.playThrough(() -> listener != null, () -> listener.onAdShow(), () -> listener.onAdClose());
        }
    }

    public void destroyAd() {
        listener = null;
    }
}
