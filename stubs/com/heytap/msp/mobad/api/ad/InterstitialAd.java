/*
 * Stand-in for the channel's ad SDK (com.heytap.msp.mobad.api): an ad service is not rebuilt here.
 * A load for a non-empty slot answers ready on the main looper with a plain ad, an empty slot
 * answers failed; showing reports shown. Clicks, closes and rewards come from a user.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;

public class InterstitialAd {
    private final Handler handler = new Handler(Looper.getMainLooper());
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
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(posId)) {
                listener.onAdFailed(BannerAd.CODE_NO_AD, "no ad for an empty slot");
                return;
            }
            ready = true;
            listener.onAdReady();
        });
    }

    public void showAd() {
        if (ready && listener != null) {
            ready = false;
            listener.onAdShow();
        }
    }

    public void destroyAd() {
        listener = null;
    }
}
