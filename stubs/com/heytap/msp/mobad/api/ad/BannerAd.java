/*
 * Stand-in for the channel's ad SDK (com.heytap.msp.mobad.api): an ad service is not rebuilt here.
 * A load for a non-empty slot answers ready on the main looper with a plain ad, an empty slot
 * answers failed; showing reports shown. Clicks, closes and rewards come from a user.
 */
package com.heytap.msp.mobad.api.ad;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.heytap.msp.mobad.api.listener.IBannerAdListener;

public class BannerAd {
    public static final int CODE_NO_AD = 1001;
    private final Handler handler = new Handler(Looper.getMainLooper());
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
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(posId)) {
                listener.onAdFailed(CODE_NO_AD, "no ad for an empty slot");
                return;
            }
            listener.onAdReady();
            listener.onAdShow();
        });
    }

    public void destroyAd() {
        listener = null;
    }
}
