/*
 * Requests a splash ad for the slot id in the splash_id string resource and reports the outcome to
 * the engine through AdsCallbackCenter. fetchSplashAd is guarded by isSplashShow, so only one
 * request runs at a time, and the failure callbacks and dismissal clear the flag again. Any
 * exception while building the request is reported as SPLASH_FAILED. The SplashAd is created with
 * this object as its listener and is destroyed once dismissed.
 */
package com.priletec.ads.ad;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.ixsatra.feature.oo.R;
import com.library.feature_ads_base.util.UtilLog;
import com.priletec.ads.AdsCallbackCenter;

import java.util.ArrayList;
import java.util.List;

public class Splash implements ISplashAdListener {

    private static final int REQUEST_PERMISSIONS_CODE = 100;
    private static final int FETCH_TIME_OUT = 4000;
    private static final String APP_TITLE = "OPPO广告联盟";
    private static final String APP_DESC = "让天下没有难做的广告";
    private List<String> mNeedRequestPMSList;

    private final Activity mActivity;
    private SplashAd mSplashAd;
    /**
     * True from the start of fetchSplashAd until a failure or dismissal; while it is true, further
     * fetch calls return at once.
     */
    private boolean isSplashShow = false;

    public Splash(Activity activity) {
        mNeedRequestPMSList = new ArrayList<>();
        mActivity = activity;
    }

    public void fetchSplashAd() {
        try {
            if (isSplashShow) {
                return;
            }
            isSplashShow = true;

            // On API 28 and later the window may draw into the short-edge display cutout before
            // the ad is created.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                mActivity.getWindow().setAttributes(lp);
            }

            SplashAdParams params = new SplashAdParams.Builder()
                    .setFetchTimeout(FETCH_TIME_OUT)
                    .setTitle(mActivity.getString(R.string.app_name))
                    .setDesc("")
                    .build();

            String splashId = mActivity.getString(R.string.splash_id);

            // No load or show call follows this constructor in this class.
            mSplashAd = new SplashAd(mActivity, splashId, this, params);
            UtilLog.printLog("splash id :" + splashId);
        } catch (Exception e) {
            // The flag is cleared, so a later fetch call makes a new request.
            isSplashShow = false;
            UtilLog.printLog("splash Exception :" + e.getMessage());
            AdsCallbackCenter.sendMessageToEngine("SPLASH_FAILED");
        }
    }

    @Override
    public void onAdShow(String s) {
        UtilLog.printLog("splash onAdShow :");
    }

    @Override
    public void onAdFailed(String s) {
        isSplashShow = false;
        AdsCallbackCenter.sendMessageToEngine("SPLASH_FAILED");
    }

    @Override
    public void onAdFailed(int code, String msg) {
        isSplashShow = false;
        AdsCallbackCenter.sendMessageToEngine("SPLASH_FAILED");
        UtilLog.printLog("splash onAdFailed : " + code + " " + msg);
    }

    @Override
    public void onAdClick() {
        AdsCallbackCenter.sendMessageToEngine("SPLASH_CLICK");
    }

    /**
     * Dismissal is reported as SPLASH_IMPRESSION and the ad is destroyed; clearing the flag first
     * lets another fetch run.
     */
    @Override
    public void onAdDismissed() {
        isSplashShow = false;
        AdsCallbackCenter.sendMessageToEngine("SPLASH_IMPRESSION");
        if (mSplashAd != null) {
            mSplashAd.destroyAd();
        }
    }

    @Override
    public void onAdShow() {

    }
}
