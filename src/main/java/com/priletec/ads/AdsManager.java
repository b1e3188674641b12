/*
 * Lazy singleton that adapts the Inter, Banner and Reward wrappers to the IAdsManagerBase
 * contract. postInitAds has to run first: it builds the interstitial, the banner and one Reward
 * per configured placement from string resources. It then reports success either to the external
 * init listener or to the engine. Before that, the has-calls return false and the show-calls do
 * nothing. Reward lookups fall back to the "base" entry when a location has no placement of its
 * own.
 */
package com.priletec.ads;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.ixsatra.feature.oo.R;
import com.library.feature_ads_base.IAdsManagerBase;
import com.library.feature_ads_base.util.UtilLog;
import com.priletec.ads.ad.Banner;
import com.priletec.ads.ad.Inter;
import com.priletec.ads.ad.Reward;

import java.util.HashMap;

public class AdsManager extends IAdsManagerBase {
  private Inter inter;
  private Banner mBanner;

  private static AdsManager instance;
  private final HashMap<String, Reward> rewardMap = new HashMap<String, Reward>();

  /**
   * Creates the instance on first call, without locking.
   */
  public static AdsManager instance() {
    if (instance == null) {
      instance = new AdsManager();
    }
    return instance;
  }

  @Override
  public void postInitAds(final Activity activity) {
    needLoadInter(activity);
    needLoadReward(activity);
    needLoadBanner(activity);
    needLoadSplash(activity);
    if (getAdsExternalInitListener() != null) {
      getAdsExternalInitListener().onInitSuc();
    } else {
      AdsCallbackCenter.sendMessageToEngine("INIT_SUCCEED");
    }
  }


  private void needLoadInter(final Activity activity) {
    String interId = activity.getString(R.string.inter_id);
    // An empty inter_id leaves inter null, so postHasInterstitial then returns false.
    if (TextUtils.isEmpty(interId)) {
      return;
    }
    inter = new Inter(activity, interId);
  }

  // reward_id 为单个id，或 "位置:id,位置:id" 形式的列表
  private void needLoadReward(final Activity activity) {
    String rewardId = activity.getString(R.string.reward_id);
    if (TextUtils.isEmpty(rewardId)) {
      return;
    }
    // Example: "home:A,shop:B" gives the keys home and shop, and no base entry; a single "home:A"
    // gives the key home. A string without a colon is the base id. In a list, an entry without a
    // colon throws, and a repeated key keeps the last id.
    if (rewardId.contains(":")) {
      String[] allRewardArray = rewardId.split(",");
      for (String rwStr : allRewardArray) {
        String[] rewardIdArray = rwStr.split(":");
        rewardMap.put(rewardIdArray[0], new Reward(activity, rewardIdArray[1]));
      }
    } else {
      rewardMap.put("base", new Reward(activity, rewardId));
    }
  }

  private void needLoadSplash(final Activity activity) {
  }

  private void needLoadBanner(final Activity activity) {
    mBanner = new Banner(activity);
  }

  @Override
  public void loadSplash(final Activity activity, boolean showNow) {
    UtilLog.printLog("Ads==loadSplash");
  }

  @Override
  public void showBanner(final Activity activity) {
    UtilLog.printLog("Ads==showBanner");
    if (mBanner != null) {
      mBanner.showBanner(false);
    }
  }

  @Override
  public void showBanner(final Activity activity, boolean recreate) {
    if (mBanner != null) {
      mBanner.showBanner(recreate);
    }
  }

  @Override
  public void hideBanner() {
    UtilLog.printLog("Ads==hideBanner");
    if (mBanner != null) {
      mBanner.hideBanner();
    }
  }

  @Override
  public boolean postHasInterstitial(Activity activity) {
    UtilLog.printLog("Ads==hasInterstitial");
    if (inter == null) {
      return false;
    }
    return inter.hasInter();
  }

  @Override
  public void postShowInterstitial(Activity activity, final String location) {

    UtilLog.printLog("Ads==showInterstitial");
    // Runs showInter on the handler inherited from IAdsManagerBase, not on the caller's thread.
    mHandler.post(
        () -> {
          if (inter != null) {
            inter.showInter();
          }
        });
  }

  @Override
  public boolean postHasRewardVideo(Activity activity) {
    UtilLog.printLog("Ads==hasRewardVideo");
    // True once any placement has an ad ready.
    for (Reward reward : this.rewardMap.values()) {
      if (reward.hasRewardVideo()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean postHasRewardVideo(Activity activity, final String location) {
    // For example, location "shop" checks readiness on the shop entry if it exists, otherwise on
    // base; with neither entry the result is false.
    if (rewardMap.isEmpty()) {
      return false;
    }
    if (this.rewardMap.containsKey(location)) {
      Reward reward = this.rewardMap.get(location);
      if (reward != null) {
        return reward.hasRewardVideo();
      }
    } else { //默认使用base
      if (rewardMap.containsKey("base")) {
        Reward reward = this.rewardMap.get("base");
        if (reward != null) {
          return reward.hasRewardVideo();
        }
      } else {
        return false;
      }
    }
    return false;
  }

  @Override
  public void postShowRewardVideo(final Activity activity, final String location) {
    // Unlike postHasRewardVideo, this does not check readiness first. An unknown location with no
    // base entry does nothing.
    if (this.rewardMap.containsKey(location)) {
      Reward reward = this.rewardMap.get(location);
      if (reward != null) {
        reward.showRewardVideo(activity);
      }
    } else { //默认使用base
      Reward reward = this.rewardMap.get("base");
      if (reward != null) {
        reward.showRewardVideo(activity);
      }
    }
  }

  @Override
  public void showNativeAd(Activity activity, double webViewWidth, double webViewScale, ViewGroup webViewViewGroup) {

  }

  //关闭原生广告
  @Override
  public void hideNative() {
    super.hideNative();
  }

  @Override
  public void showSplash(Activity activity) {
  }
}
