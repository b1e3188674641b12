/*
 * Defines what an ads module must supply, as abstract methods the game calls for each ad kind.
 * Subclasses share a handler on the main looper for UI-thread work and an optional listener told
 * when init finishes.
 */
package com.library.feature_ads_base;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * What the game calls on an ads module: init, interstitial, reward video, banner, native and
 * splash ads.
 */
public abstract class IAdsManagerBase {
    /**
     * Bound to the main looper, so anything posted runs on the UI thread whatever thread the game
     * calls from.
     */
    protected final Handler mHandler = new Handler(Looper.getMainLooper());
    /** When set, it hears of a finished init instead of the engine. */
    protected IAdsExternalInitListener adsExternalInitListener;

    public IAdsExternalInitListener getAdsExternalInitListener() {
        return adsExternalInitListener;
    }

    public abstract void postInitAds(Activity activity);

    public abstract void loadSplash(Activity activity, boolean showNow);

    public abstract void showBanner(Activity activity);

    public abstract void showBanner(Activity activity, boolean recreate);

    public abstract void hideBanner();

    public abstract boolean postHasInterstitial(Activity activity);

    public abstract void postShowInterstitial(Activity activity, String location);

    public abstract boolean postHasRewardVideo(Activity activity);

    public abstract boolean postHasRewardVideo(Activity activity, String location);

    public abstract void postShowRewardVideo(Activity activity, String location);

    public abstract void showNativeAd(Activity activity, double webViewWidth, double webViewScale, ViewGroup webViewViewGroup);

    /**
     * Does nothing by default, so a module without native ads need not override it.
     */
    public void hideNative() {
    }

    public abstract void showSplash(Activity activity);

    public interface IAdsExternalInitListener {
        void onInitSuc();
    }
}
