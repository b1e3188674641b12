/*
 * Keeps one interstitial ad loaded in advance and shows it on request, reporting opens, closes,
 * clicks and failures to the engine. loadInter runs on the main thread, is guarded by
 * isInterLoading and replaces any earlier ad. onAdReady marks the ad ready and resets the retry
 * budget, and onAdClose starts loading the next ad at once. Coded failures retry up to three
 * times, 3 seconds apart. Once that budget is spent, each hasInter call that finds no ad triggers
 * another load.
 */
package com.priletec.ads.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.heytap.msp.mobad.api.ad.InterstitialAd;
import com.heytap.msp.mobad.api.listener.IInterstitialAdListener;
import com.library.feature_ads_base.util.UtilLog;
import com.library.feature_ads_base.util.UtilPackage;
import com.priletec.ads.AdsCallbackCenter;

public class Inter implements IInterstitialAdListener {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private InterstitialAd interstitialAd;
    private final Activity activity;
    private final String mInterId;

    /**
     * Retry budget, decremented on each coded failure and reset to 3 by onAdReady.
     */
    private int retryCnt = 3;
    /**
     * Delay in milliseconds between automatic retries.
     */
    private long retryDelayTime = 3 * 1000;

    /**
     * Set only by onAdReady and cleared when a new load starts.
     */
    private boolean isInterAdReady;
    private boolean isInterLoading;

    public Inter(Activity activity, String interId) {
        this.activity = activity;
        this.mInterId = interId;
        UtilLog.printLog("inter id : " + interId);
        // The first load starts as soon as the object is built.
        this.loadInter();
    }

    private void loadInter() {
        mHandler.post(() -> {

            if (UtilPackage.isActivityInvalid(activity)) {
                return;
            }

            // A request made while a load is in flight is dropped, not queued.
            if (isInterLoading) {
                return;
            }

            if (interstitialAd != null) {
                interstitialAd.destroyAd();
            }

            isInterAdReady = false;
            isInterLoading = true;
            interstitialAd = new InterstitialAd(activity, mInterId);
            interstitialAd.setAdListener(this);
            interstitialAd.loadAd();
        });
    }

    public void showInter() {
        mHandler.post(() -> {
            // Readiness is checked inside the posted task, so state is read on the main thread at
            // show time; when no ad is ready nothing is shown and no message is sent.
            if (hasInter()) {
                interstitialAd.showAd();
            }
        });
    }

    public boolean hasInter() {
        boolean hasIntr = interstitialAd != null && isInterAdReady;

        if (!hasIntr) {
            // Example: after three coded failures retryCnt is 0 and the automatic retries stop, so
            // each hasInter call that finds no ad posts a new loadInter; while retryCnt is above
            // 0, the pending delayed retry is left to do the work.
            if (retryCnt <= 0) {
                loadInter();
            }
        }

        return hasIntr;
    }

    @Override
    public void onAdReady() {
        UtilLog.printLog("inter onAdReady : ");
        isInterLoading = false;
        isInterAdReady = true;
        retryCnt = 3;
    }

    @Override
    public void onAdClose() {
        // The next ad starts loading before the engine hears of the close.
        loadInter();
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_CLOSE");
    }

    @Override
    public void onAdShow() {
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_OPEN");
    }

    @Override
    public void onAdFailed(String msg) {
        UtilLog.printLog("inter onAdFailed : " + msg);
        isInterLoading = false;
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_FAILED");
    }

    @Override
    public void onAdFailed(int code, String msg) {
        UtilLog.printLog("inter onAdFailed : " + msg + " = " + code);
        isInterLoading = false;
        AdsCallbackCenter.sendMessageToEngine("INTERSPAGE_FAILED");
        // Example: the first failure drops retryCnt from 3 to 2 and reloads after 3000 ms; the
        // third drops it to 0; a fourth schedules nothing.
        if (retryCnt > 0) {
            retryCnt--;
            mHandler.postDelayed(this::loadInter, retryDelayTime);
        }
    }

    @Override
    public void onAdClick() {
        AdsCallbackCenter.sendMessageToEngine("INTERSTITIAL_CLICK");

    }

}
