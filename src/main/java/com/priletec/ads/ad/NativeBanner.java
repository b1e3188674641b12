/*
 * Rotates cached native ads in an 80dp view pinned to the bottom of the activity, and falls back
 * to a Banner when none are ready. Loaded ads are queued in nativeList and consumed from the
 * front, and a refill starts when one or none remain. showNativeBanner releases the previous ad,
 * fills the reused layout, binds the new ad with its click views and adds the layout to the
 * content. It then reschedules itself every nativeBannerRefreshTime seconds when enableAd is set,
 * or every 5 seconds when the queue is empty. hideNativeBanner detaches the view, and with
 * needReset it also cancels every pending task on the handler, which ends that loop.
 */
package com.priletec.ads.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.ixsatra.feature.oo.R;
import com.library.feature_ads_base.util.UtilDevice;
import com.library.feature_ads_base.util.UtilLog;
import com.library.feature_ads_base.util.UtilPackage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class NativeBanner implements INativeAdvanceLoadListener {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Activity mActivity;
    /**
     * Controls only the refresh after a successful show; the retry after an empty queue runs
     * regardless.
     */
    private final boolean enableAd;
    private final NativeAdvanceAd mNativeAdvanceAd;
    /**
     * FIFO queue of loaded ads not yet shown.
     */
    private final LinkedList<INativeAdvanceData> nativeList = new LinkedList<>();
    /**
     * Allows one load in flight; cleared by onAdSuccess or onAdFailed.
     */
    private boolean isLoading = false;
    private final int nativeBannerRefreshTime; // 单位为秒
    private View bannerContainer;
    /**
     * The ad currently bound to the view; released before it is replaced or when the banner is
     * hidden.
     */
    private INativeAdvanceData curUsedAdvanceData = null;
    /**
     * Typed as Object, and acted on only when it is a Banner; any other value, or null, turns the
     * backup calls into no-ops.
     */
    private final Object backUpBanner;
    /**
     * Makes the backup banner show at most once per reset; cleared only by hideNativeBanner(true).
     */
    private boolean backUpBannerShowed = false;
    /**
     * Set when a load succeeds and cleared on every hide; while it is true the backup banner is
     * not shown.
     */
    private boolean showNativeSuc = false;

    public NativeBanner(Activity activity, Object backUpBanner, boolean enableAd) {
        // 3 seconds gives a refresh delay of 3 * 1000 = 3000 ms.
        nativeBannerRefreshTime = 3;
        this.enableAd = enableAd;
        this.backUpBanner = backUpBanner;
        mActivity = activity;
        String mNativeBannerId = activity.getString(R.string.native_banner);
        UtilLog.printLog("nativeBanner id : " + mNativeBannerId);
        UtilLog.printLog("nativeBanner refreshTime : " + nativeBannerRefreshTime);
        mNativeAdvanceAd = new NativeAdvanceAd(activity, mNativeBannerId, this);

        // 初始化 ImageLoader
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        // The first load starts here, so the queue may already be filled before the first show.
        loadNativeAd();
    }

    private void loadNativeAd() {
        if (isLoading) {
            return;
        }

        isLoading = true;
        mNativeAdvanceAd.loadAd();
    }

    // 下载图片
    private void showImage(String url, ImageView imageView) {
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    @Override
    public void onAdSuccess(List<INativeAdvanceData> list) {
        isLoading = false;
        // Ads are appended, so ones already queued are shown first.
        nativeList.addAll(list);
        showNativeSuc = true;
        // Runs on every successful load, even if the backup banner was never shown.
        hideBackUpBanner();
        UtilLog.printLog("nativeBanner onAdSuccess==");
    }

    @Override
    public void onAdFailed(int code, String msg) {
        // No retry is scheduled here; the next load comes from getNativeAdvanceData during the
        // 5-second show retry.
        isLoading = false;
        UtilLog.printLog("nativeBanner onAdFailed==" + msg);
    }

    private INativeAdvanceData getNativeAdvanceData() {
        if (nativeList.size() > 0) {
            INativeAdvanceData nativeAdvanceData = nativeList.pollFirst();
            // Example: with 3 ads queued, a poll leaves 2 and starts no load; the next poll leaves
            // 1 and starts a load, so a refill begins while one ad is still waiting.
            if (nativeList.size() <= 1) {
                loadNativeAd();
            }
            return nativeAdvanceData;
        } else {
            loadNativeAd();
            return null;
        }
    }

    public void hideNativeBanner(boolean needReset) {
        mHandler.post(() -> {

            if (needReset) {
                backUpBannerShowed = false;
                // Drops every pending task on this handler, including scheduled refreshes and
                // retries.
                mHandler.removeCallbacksAndMessages(null);
                hideBackUpBanner();
            }

            // Cleared and released before the activity check, so this happens even when the
            // activity is invalid.
            showNativeSuc = false;

            if (curUsedAdvanceData != null) {
                curUsedAdvanceData.release();
                curUsedAdvanceData = null;
            }

            if (UtilPackage.isActivityInvalid(mActivity)) {
                return;
            }

            // The view is only detached, not discarded, and is reused by the next show.
            if (bannerContainer != null) {
                ViewGroup parent = (ViewGroup) bannerContainer.getParent();
                if (parent != null) {
                    parent.removeView(bannerContainer);
                }
            }
        });
    }

    /**
     * 取出一条缓存的原生广告并显示，没有时显示备用banner并稍后重试
     */
    public void showNativeBanner() {
        mHandler.post(() -> {

            if (UtilPackage.isActivityInvalid(mActivity)) {
                return;
            }

            if (curUsedAdvanceData != null) {
                curUsedAdvanceData.release();
                curUsedAdvanceData = null;
            }

            if (bannerContainer == null) {
                // Inflated once with no parent and reused for every ad.
                bannerContainer = LayoutInflater.from(mActivity).inflate(R.layout.native_banner_v2, null);
            }

            // Setting a listener makes the container clickable, so taps on it are consumed by the
            // container.
            bannerContainer.setOnClickListener(v -> {

            });

            curUsedAdvanceData = getNativeAdvanceData();
            // The old ad was released above, so its view is detached; a new ad adds it again.
            ViewGroup parent = (ViewGroup) bannerContainer.getParent();
            if (parent != null) {
                parent.removeView(bannerContainer);
            }
            if (curUsedAdvanceData != null) {
                if (curUsedAdvanceData.getImgFiles() != null && curUsedAdvanceData.getImgFiles().size() > 0) {
                    // Only the first image is used.
                    final String url = curUsedAdvanceData.getImgFiles().get(0).getUrl();
                    showImage(url, bannerContainer.findViewById(R.id.img_iv));
                }

                if (curUsedAdvanceData.getLogoFile() != null) {
                    final String url = curUsedAdvanceData.getLogoFile().getUrl();
                    showImage(url, bannerContainer.findViewById(R.id.logo_iv));
                }

                TextView titleTv = bannerContainer.findViewById(R.id.title_tv);
                TextView descTv = bannerContainer.findViewById(R.id.desc_tv);
                titleTv.setText(curUsedAdvanceData.getTitle() != null ? curUsedAdvanceData.getTitle() : "");
                descTv.setText((curUsedAdvanceData.getDesc() != null ? curUsedAdvanceData.getDesc() : ""));

                View closeRealIv = bannerContainer.findViewById(R.id.close_iv);
                View closeFakeIv = bannerContainer.findViewById(R.id.close_fake_iv);

                // showFakeClose always returns false, so the real close button is the one shown.
                if (showFakeClose()) {
                    closeFakeIv.setVisibility(View.VISIBLE);
                    closeRealIv.setVisibility(View.GONE);
                } else {
                    closeFakeIv.setVisibility(View.GONE);
                    closeRealIv.setVisibility(View.VISIBLE);
                }

                closeRealIv.setOnClickListener(v -> {
                    // Hides without reset, so a pending refresh or retry can bring the banner
                    // back.
                    hideNativeBanner(false);
                });

                TextView clickBnTv = bannerContainer.findViewById(R.id.click_bn);
                clickBnTv.setText((curUsedAdvanceData.getClickBnText() != null ? curUsedAdvanceData.getClickBnText() : ""));
                // Clears the previous animation first, so repeated shows on the reused button
                // don't stack animations.
                clearAnimation(clickBnTv);
                scaleAnimationStart(clickBnTv);
                curUsedAdvanceData.setInteractListener(new INativeAdvanceInteractListener() {
                    @Override
                    public void onClick() {
                        // After a click, the real close button replaces the other one.
                        closeFakeIv.setVisibility(View.GONE);
                        closeRealIv.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onError(int i, String s) {

                    }

                });

                NativeAdvanceContainer advanceContainer = bannerContainer.findViewById(R.id.native_ad_container);
                // These views are passed to bindToView as the clickable parts of the ad.
                List<View> clickViewList = new ArrayList<>();
                clickViewList.add(closeFakeIv);
                clickViewList.add(clickBnTv);
                clickViewList.add(bannerContainer);

                curUsedAdvanceData.bindToView(mActivity, advanceContainer, clickViewList);

                // 80dp is converted to pixels for the fixed banner height.
                final int height = UtilDevice.dip2px(mActivity, 80);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
                params.gravity = Gravity.BOTTOM;
                mActivity.addContentView(bannerContainer, params);

                if (enableAd) {
                    mHandler.postDelayed(this::showNativeBanner, nativeBannerRefreshTime * 1000);
                }
            } else {
                // backup banner
                if (!showNativeSuc && !backUpBannerShowed) {
                    UtilLog.printLog("BackupBanner Show");
                    backUpBannerShowed = true;
                    showBackUpBanner();
                }
                UtilLog.printLog("nativeBanner Retry");
                // This 5000 ms retry runs regardless of enableAd and stops only when
                // hideNativeBanner(true) clears the handler.
                mHandler.postDelayed(this::showNativeBanner, 5000);
            }
        });
    }

    private void showBackUpBanner() {
        if (backUpBanner instanceof Banner) {
            ((Banner) backUpBanner).showBanner(false);
        }
    }

    private void hideBackUpBanner() {
        if (backUpBanner instanceof Banner) {
            ((Banner) backUpBanner).hideBanner();
        }
    }

    /**
     * 启动放大缩小动画
     */
    private void scaleAnimationStart(View click_bn) {
        // 缩放
        ScaleAnimation animation = new ScaleAnimation(click_bn.getScaleX(), click_bn.getScaleX() + 0.2f, click_bn.getScaleY(), click_bn.getScaleY() + 0.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Scales around the centre by +0.2 in each axis (for example 1.0 to 1.2), 300 ms each way,
        // reversing forever.
        animation.setDuration(300);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        click_bn.startAnimation(animation);
    }

    /**
     * 清除动画效果
     */
    private void clearAnimation(View click_bn) {
        click_bn.clearAnimation();
    }

    /**
     * Always false, so every shown ad gets the real close button.
     */
    public boolean showFakeClose() {
        return false;
    }


}
