/*
 * Shows a banner ad in a full-width frame laid over the activity's content, at the top or bottom,
 * and passes the ad listener's events to the engine as string messages through AdsCallbackCenter.
 * The public showBanner builds the frame once and, on the main thread, detaches it, re-adds it
 * with the new gravity and hands it to the private overload. That overload replaces any live
 * BannerAd with a fresh one and starts its load. hideBanner empties and drops the frame and
 * destroys the ad, so the next show builds everything again.
 */
package com.priletec.ads.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.ad.BannerAd;
import com.heytap.msp.mobad.api.listener.IBannerAdListener;
import com.ixsatra.feature.oo.R;
import com.library.feature_ads_base.util.UtilLog;
import com.library.feature_ads_base.util.UtilPackage;
import com.priletec.ads.AdsCallbackCenter;

public class Banner implements IBannerAdListener {

    /**
     * Bound to the main looper so view changes and SDK calls run on the UI thread, whichever
     * thread calls showBanner or hideBanner.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final String mBannerId;
    private ViewGroup bannerContainer;
    private BannerAd oppoBannerAd;

    public Banner(Activity activity) {
        this.activity = activity;
        // An empty value disables banners, because showBanner then returns before doing anything.
        mBannerId = activity.getString(R.string.banner_id);
    }

    public void showBanner(boolean isUp) {
        if (TextUtils.isEmpty(mBannerId)) {
            return;
        }

        // Created on first use and reused across calls until hideBanner sets the field to null.
        if (bannerContainer == null) {
            FrameLayout.LayoutParams mBannerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            bannerContainer = new FrameLayout(activity);
            bannerContainer.setLayoutParams(mBannerLayoutParams);
        }

        // These params are rebuilt on every call, so the banner can move between top and bottom
        // from one call to the next.
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        if (isUp) {
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        } else {
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        }

        // A hide that runs before this task drops the field, so the task takes the frame back.
        final ViewGroup container = bannerContainer;
        mHandler.post(() -> {
            bannerContainer = container;
            // A view can have only one parent, and addContentView throws IllegalStateException on
            // an attached view, so a second showBanner must detach it first.
            if (bannerContainer.getParent() != null) {
                ViewGroup parent = (ViewGroup) bannerContainer.getParent();
                parent.removeView(bannerContainer);
            }

            UtilLog.printLog("showBanner step2");
            activity.addContentView(bannerContainer, params);
            showBanner(activity, bannerContainer);
        });
    }

    /**
     * Posted to the same handler, so it runs after any show already queued.
     */
    public void hideBanner() {
        mHandler.post(() -> {

            // 释放oppo原生banner
            if (bannerContainer != null) {
                bannerContainer.removeAllViews();
                bannerContainer = null;
            }
            if (oppoBannerAd != null) {
                oppoBannerAd.destroyAd();
                oppoBannerAd = null;
            }

        });
    }

    private void showBanner(Activity activity, ViewGroup bannerContainer) {

        if (UtilPackage.isActivityInvalid(activity)) {
            return;
        }

        //oppo源生广告
        if (oppoBannerAd != null) {
            oppoBannerAd.destroyAd();
            oppoBannerAd = null;
        }

        oppoBannerAd = new BannerAd(activity, mBannerId);
        oppoBannerAd.setAdListener(this);
        View adViewOppo = oppoBannerAd.getAdView();
        // If the SDK returns no view, nothing is added and loadAd is never called for the new ad.
        if (adViewOppo != null) {
            UtilLog.printLog("showBanner step3");
            // Clears the container so it holds only the current ad view.
            bannerContainer.removeAllViews();
            bannerContainer.addView(adViewOppo);
            oppoBannerAd.loadAd();
        }
    }


    @Override
    public void onAdReady() {
        UtilLog.printLog("banner onAdReady");
        AdsCallbackCenter.sendMessageToEngine("BANNER_LOADED");
    }

    @Override
    public void onAdShow() {
        UtilLog.printLog("banner onAdShow");
        AdsCallbackCenter.sendMessageToEngine("BANNER_IMPRESSION");
    }

    @Override
    public void onAdFailed(String message) {
        // Both failure overloads send the same BANNER_FAILED message.
        AdsCallbackCenter.sendMessageToEngine("BANNER_FAILED");
    }

    /**
     * Closing neither hides the container nor notifies the engine.
     */
    @Override
    public void onAdClose() {
    }

    @Override
    public void onAdFailed(int code, String msg) {
        AdsCallbackCenter.sendMessageToEngine("BANNER_FAILED");
        UtilLog.printLog("banner onAdFailed==" + code + "==" + msg);
    }

    @Override
    public void onAdClick() {
        AdsCallbackCenter.sendMessageToEngine("BANNER_CLICK");
    }
}
