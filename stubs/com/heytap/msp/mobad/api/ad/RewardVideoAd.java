/*
 * Stand-in for the channel's ad SDK (com.heytap.msp.mobad.api): an ad service is not rebuilt here.
 * A load for a non-empty slot answers ready on the main looper with a plain ad, an empty slot
 * answers failed. A shown interstitial, reward video or splash plays through to its end and
 * closes, as for a user who watches it all; banners stay until hidden. Clicks and early closes
 * come from a user.
 */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;

import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;

public class RewardVideoAd {
    private final String posId;
    private IRewardVideoAdListener listener;
    private boolean ready;

    public RewardVideoAd(Context context, String posId, IRewardVideoAdListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd(RewardVideoAdParams params) {
        LoadAnswer.post(posId, () -> listener != null, (code, msg) -> listener.onAdFailed(code, msg), () -> {
            ready = true;
            listener.onAdSuccess();
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void showAd() {
        if (ready && listener != null) {
            ready = false;
            LoadAnswer.playThrough(() -> listener != null, () -> listener.onVideoPlayStart(),
                    () -> listener.onReward(), () -> listener.onVideoPlayComplete(), () -> listener.onVideoPlayClose(0));
        }
    }

    public void destroyAd() {
        ready = false;
        listener = null;
    }
}
