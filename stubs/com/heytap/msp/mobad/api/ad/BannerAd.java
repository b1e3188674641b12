/*
 * Stand-in for the channel's ad SDK (com.heytap.msp.mobad.api): an ad service is not rebuilt here.
 * A load for a non-empty slot answers ready on the main looper with a plain ad, an empty slot
 * answers failed. A shown interstitial, reward video or splash plays through to its end and
 * closes, as for a user who watches it all; banners stay until hidden. Clicks and early closes
 * come from a user.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd {
    private final Activity activity;
    private final String posId;
    private IBannerAdListener listener;
    private TextView adView;

    public BannerAd(Activity activity, String posId) {
        this.activity = activity;
        this.posId = posId;
    }

    public void setAdListener(IBannerAdListener listener) {
        this.listener = listener;
    }

    /** A plain ad: a word on a coloured strip. */
    public View getAdView() {
        if (adView == null) {
            adView = new TextView(activity);
            adView.setText("广告");
            adView.setGravity(Gravity.CENTER);
            adView.setTextColor(Color.WHITE);
            adView.setBackgroundColor(Color.rgb(0x3F, 0x77, 0xFD));
            adView.setMinHeight((int) (50 * activity.getResources().getDisplayMetrics().density));
        }
        return adView;
    }

    public void loadAd() {
        LoadAnswer.post(posId, () -> listener != null, (code, msg) -> listener.onAdFailed(code, msg), () -> {
            listener.onAdReady();
            listener.onAdShow();
        });
    }

    public void destroyAd() {
        listener = null;
    }
}
