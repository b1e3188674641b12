/*
 * Loads and shows one reward video at a time through the SDK's RewardVideoAd and reports each
 * stage to the engine as a string message through AdsCallbackCenter. Loads are posted to the main
 * thread and guarded by rewardIsLoading. A failure sends REWARD_FAILED and, up to three times,
 * retries after 3000 ms. onReward marks the reward as earned, and when the video or its landing
 * page closes, the outcome is sent as REWARD_COMPLETE or REWARD_CLOSE and the next ad starts
 * loading.
 */
package com.priletec.ads.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.heytap.msp.mobad.api.ad.RewardVideoAd;
import com.heytap.msp.mobad.api.listener.IRewardVideoAdListener;
import com.heytap.msp.mobad.api.params.RewardVideoAdParams;
import com.library.feature_ads_base.util.UtilLog;
import com.library.feature_ads_base.util.UtilPackage;
import com.priletec.ads.AdsCallbackCenter;

public class Reward implements IRewardVideoAdListener {

    private final Activity activity;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean rewardIsLoading;
    private RewardVideoAd rewardVideoAd;
    private final String mRewardId;
    private int retryCnt = 3;
    /**
     * Set by onReward and cleared at every play start; on close it decides between COMPLETE and
     * CLOSE.
     */
    private boolean rewardComplete = false;

    public Reward(Activity activity, String id){
        this.activity = activity;
        mRewardId = id;
        UtilLog.printLog("reward id : " + mRewardId);
        loadRewardVideo();
    }


    /**
     * Posted to the main looper, so the validity and loading checks run there. The old ad is
     * destroyed before a new one is created and loaded with a 3000 ms fetch timeout.
     */
    private void loadRewardVideo() {
        mHandler.post(() -> {
            if (UtilPackage.isActivityInvalid(activity)) {
                return;
            }
            if (rewardIsLoading) {
                return;
            }
            if (rewardVideoAd != null) {
                rewardVideoAd.destroyAd();
                rewardVideoAd = null;
            }
            rewardIsLoading = true;
            RewardVideoAdParams params = new RewardVideoAdParams.Builder()
                    .setFetchTimeout(3000).build();
            rewardVideoAd = new RewardVideoAd(activity, mRewardId, this);
            rewardVideoAd.loadAd(params);
        });
    }

    /**
     * REWARD_SHOW is sent even when no ad is ready and nothing is shown.
     */
    public void showRewardVideo(Activity activity) {
        mHandler.post(() -> {
            onRewardVideoTrigger();
            if (rewardVideoAd != null && rewardVideoAd.isReady()) {
                rewardVideoAd.showAd();
            }
        });
    }

    private void onRewardVideoTrigger() {
        AdsCallbackCenter.sendMessageToEngine("REWARD_SHOW");
    }

    @Override
    public void onAdSuccess() {
        UtilLog.printLog("reward onAdSuccess");
        rewardIsLoading = false;
        AdsCallbackCenter.sendMessageToEngine("REWARD_LOADED");
        retryCnt = 3;
    }

    /**
     * This single-string failure variant clears the loading flag and reports the failure, but
     * schedules no retry.
     */
    @Override
    public void onAdFailed(String s) {
        rewardIsLoading = false;
        AdsCallbackCenter.sendMessageToEngine("REWARD_FAILED");
    }

    @Override
    public void onAdFailed(int code, String msg) {
        UtilLog.printLog("reward onAdFailed : " + msg + ":" + code);
        rewardIsLoading = false;
        AdsCallbackCenter.sendMessageToEngine("REWARD_FAILED");
        // The budget counts down from 3 and only onAdSuccess restores it; once it reaches zero,
        // further failures schedule no reload.
        if(retryCnt > 0){
            retryCnt--;
            mHandler.postDelayed(this::loadRewardVideo, 3000);
        }
    }

    @Override
    public void onAdClick(long l) {
        UtilLog.printLog("reward onAdClick");
        AdsCallbackCenter.sendMessageToEngine("REWARD_CLICK");
    }

    @Override
    public void onVideoPlayStart() {
        rewardComplete = false;
        AdsCallbackCenter.sendMessageToEngine("REWARD_OPEN");
    }

    @Override
    public void onVideoPlayError(String s) {
        AdsCallbackCenter.sendMessageToEngine("REWARD_PLAY_ERROR");
    }

    @Override
    public void onVideoPlayComplete() {

    }

    /**
     * The next load starts before the outcome is reported, so a fresh ad is requested whether or
     * not the reward was earned.
     */
    @Override
    public void onVideoPlayClose(long l) {
        loadRewardVideo();
        if (rewardComplete) {
            UtilLog.printLog("reward onVideoPlayComplete");
            AdsCallbackCenter.sendMessageToEngine("REWARD_COMPLETE");
        }else{
            UtilLog.printLog("reward onVideoPlayClose");
            AdsCallbackCenter.sendMessageToEngine("REWARD_CLOSE");
        }
    }

    @Override
    public void onLandingPageOpen() {

    }

    /**
     * Reports the outcome the same way as onVideoPlayClose, for the case where the user leaves
     * through the landing page.
     */
    @Override
    public void onLandingPageClose() {
        loadRewardVideo();
        if (rewardComplete) {
            UtilLog.printLog("reward onVideoPlayComplete");
            AdsCallbackCenter.sendMessageToEngine("REWARD_COMPLETE");
        }else{
            UtilLog.printLog("reward onVideoPlayClose");
            AdsCallbackCenter.sendMessageToEngine("REWARD_CLOSE");
        }
    }

    @Override
    public void onReward(Object... objects) {
        rewardComplete = true;
    }

    /**
     * When no ad is ready it shows a wait toast and requests a load. That load runs later on the
     * main thread, so this call still returns false.
     */
    public boolean hasRewardVideo(){
        if (UtilPackage.isActivityInvalid(activity)) {
            return false;
        }
        boolean isReady = rewardVideoAd != null && rewardVideoAd.isReady();
        if(!isReady){
            Toast.makeText(activity, "广告正在加载,请稍等...", Toast.LENGTH_SHORT).show();
            loadRewardVideo();
        }
        return isReady;
    }
}
