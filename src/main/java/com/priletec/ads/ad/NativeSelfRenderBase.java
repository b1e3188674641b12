/*
 * Keeps a queue of native ad items loaded through the SDK's NativeAdvanceAd and renders them one
 * at a time into a container the caller supplies, using the native_level_finish_v2 layout. The
 * constructor starts the first load. onAdSuccess appends the delivered items to nativeList and
 * notifies the IOnNativeLoaded listener, and onAdFailed schedules delayed reloads. hasNative and
 * getNativeAdvanceData both call loadNative when the queue is empty or has just been emptied, so
 * using up the queue is what refills it. Subclasses supply the slot id resource, a tag and a
 * backup object.
 */
package com.priletec.ads.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.ixsatra.feature.oo.R;
import com.library.feature_ads_base.util.UtilLog;
import com.library.feature_ads_base.util.UtilPackage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

public abstract class NativeSelfRenderBase implements INativeAdvanceLoadListener {

    /**
     * Main-looper handler: showNative renders through it and onAdFailed schedules retries through
     * it, so all view work happens on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    protected Activity mActivity;
    private IOnNativeLoaded mIOnNativeLoaded;
    private NativeAdvanceAd mCurNativeAdvanceAd;
    private String curNativeId;
    /**
     * FIFO of loaded items not yet shown: showNative removes them from the head with pollFirst and
     * onAdSuccess appends to the tail.
     */
    private final LinkedList<INativeAdvanceData> nativeList = new LinkedList<>();
    /**
     * Stops loadNative from starting overlapping requests; it is cleared only in onAdSuccess and
     * onAdFailed.
     */
    private boolean isLoading = false;
    /**
     * The item bound to the visible banner; showNative releases it before taking the next one, so
     * at most one bound item is held.
     */
    private INativeAdvanceData curUsedAdvanceData = null;
    private ViewGroup bannerContainer;
    private final Object backUpNative;
    /**
     * Automatic reloads left after failed loads; it is reset to 3 on success and again once the
     * retries run out.
     */
    private int retryCnt = 3;

    public NativeSelfRenderBase(Activity activity) {
        mActivity = activity;
        backUpNative = getBackUp();
        // The image loader is set up before the first load so that showImage can later display
        // logo URLs.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        loadNative();
    }

    /**
     * Only changes the activity used for later loads and inflation; the NativeAdvanceAd that
     * already exists keeps the activity it was created with.
     */
    public void replaceContext(Activity activity) {
        mActivity = activity;
    }

    public void setIOnNativeLoaded(IOnNativeLoaded l) {
        this.mIOnNativeLoaded = l;
    }

    /**
     * Does nothing while a load is in flight or the activity is invalid. Otherwise it destroys the
     * previous NativeAdvanceAd, creates a new one for the slot id from getDefaultIdKey with this
     * object as the listener, and starts loading; the result arrives in onAdSuccess or onAdFailed.
     */
    public void loadNative() {
        if (isLoading) {
            return;
        }

        if (UtilPackage.isActivityInvalid(mActivity)) {
            return;
        }

        if (mCurNativeAdvanceAd != null) {
            mCurNativeAdvanceAd.destroyAd();
            mCurNativeAdvanceAd = null;
        }

        isLoading = true;
        curNativeId = mActivity.getString(getDefaultIdKey());
        mCurNativeAdvanceAd = new NativeAdvanceAd(mActivity, curNativeId, this);
        mCurNativeAdvanceAd.loadAd();
        UtilLog.printLog(getTag() + "_id : " + curNativeId);
    }

    private void showImage(String id, ImageView imageView) {
        ImageLoader.getInstance().displayImage(id, imageView);
    }

    /**
     * With two items queued, the first call returns one and starts no load, and the second returns
     * the last item and calls loadNative. With an empty queue it starts a load and returns null,
     * so the caller has nothing to show this time.
     */
    private INativeAdvanceData getNativeAdvanceData(Activity context) {
        if (nativeList.size() > 0) {
            INativeAdvanceData data = nativeList.pollFirst();
            if (nativeList.size() < 1) {
                loadNative();
            }
            return data;
        } else {
            loadNative();
        }

        return null;
    }

    /**
     * When the queue is empty this also calls loadNative, so polling it keeps the queue refilling.
     */
    public boolean hasNative() {
        boolean hasQueued = nativeList.size() > 0;
        if (hasQueued) {
            return true;
        } else {
            loadNative();
            return false;
        }
    }

    /**
     * Subclass hook: when it returns true and neither isInstanceFinish nor showCloseImmediately is
     * set, the fake close icon is shown instead of the real one.
     */
    public boolean showFakeClose() {
        return false;
    }

    /**
     * The work is posted to the main handler, so it runs later even when called on the UI thread.
     * The previous container is cleared before the new one is stored, and when the queue is empty
     * nothing is added.
     */
    public void showNative(ViewGroup bannerContainer, TextView contentText, Runnable closeTask, Runnable watchFromRunnable, boolean isInstanceFinish, boolean showCloseImmediately, View... clickBtnList) {
        mHandler.post(() -> {

            if (UtilPackage.isActivityInvalid(mActivity)) {
                return;
            }

            if (NativeSelfRenderBase.this.bannerContainer != null) {
                NativeSelfRenderBase.this.bannerContainer.removeAllViews();
            }
            NativeSelfRenderBase.this.bannerContainer = bannerContainer;
            final View bannerView = LayoutInflater.from(mActivity).inflate(R.layout.native_level_finish_v2, null);
            if (curUsedAdvanceData != null) {
                curUsedAdvanceData.release();
                curUsedAdvanceData = null;
            }
            curUsedAdvanceData = getNativeAdvanceData(mActivity);

            if (curUsedAdvanceData != null) {
                if (curUsedAdvanceData.getLogoFile() != null) {
                    showImage(curUsedAdvanceData.getLogoFile().getUrl(), bannerView.findViewById(R.id.logo_iv));
                }

                final TextView titleTv = bannerView.findViewById(R.id.title_tv);
                final TextView descTv = bannerView.findViewById(R.id.desc_tv);

                titleTv.setText((curUsedAdvanceData.getTitle() != null ? curUsedAdvanceData.getTitle() : ""));
                descTv.setText((curUsedAdvanceData.getDesc() != null ? curUsedAdvanceData.getDesc() : ""));

                final ImageView closeIvFake = bannerView.findViewById(R.id.close_iv_fake);

                final ImageView closeIv = bannerView.findViewById(R.id.close_iv);
                closeIv.setOnClickListener(view -> {
                    if (closeTask != null) {
                        closeTask.run();
                    }
                });

                // Order of precedence: isInstanceFinish forces the fake icon, then
                // showCloseImmediately forces the real one, and otherwise showFakeClose decides.
                if (isInstanceFinish) {
                    closeIvFake.setVisibility(View.VISIBLE);
                    closeIv.setVisibility(View.GONE);
                } else {
                    if (showCloseImmediately) {
                        closeIvFake.setVisibility(View.GONE);
                        closeIv.setVisibility(View.VISIBLE);
                    } else {
                        if (showFakeClose()) {
                            closeIvFake.setVisibility(View.VISIBLE);
                            closeIv.setVisibility(View.GONE);
                        } else {
                            closeIvFake.setVisibility(View.GONE);
                            closeIv.setVisibility(View.VISIBLE);
                        }
                    }
                }

                final Button clickBt = bannerView.findViewById(R.id.click_bn);

                // contentText is an outside label that shows the ad's button text, or a fixed
                // fallback label when the ad gives none.
                if (contentText != null) {
                    contentText.setText((curUsedAdvanceData.getClickBnText() != null ? curUsedAdvanceData.getClickBnText() : "点击安装"));
                }

                final NativeAdvanceContainer container = bannerView.findViewById(R.id.native_ad_container);

                curUsedAdvanceData.setInteractListener(new INativeAdvanceInteractListener() {
                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onClick() {
                        // A click on any registered view shows the real close icon, then runs the
                        // watch callback before the close callback.
                        closeIvFake.setVisibility(View.GONE);
                        closeIv.setVisibility(View.VISIBLE);

                        if (watchFromRunnable != null) {
                            watchFromRunnable.run();
                        }
                        if (closeTask != null) {
                            closeTask.run();
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }
                });

                MediaView mediaView = container.findViewById(R.id.video_container);

                // The fake close icon is registered as a click view, so tapping it counts as an ad
                // click and does not close the banner directly.
                List<View> clickViews = new ArrayList<>();
                clickViews.add(clickBt);
                clickViews.add(closeIvFake);
                if (contentText != null) {
                    clickViews.add(contentText);
                }
                if (clickBtnList != null) {
                    clickViews.addAll(Arrays.asList(clickBtnList));
                }

                // The container itself is registered last, so taps anywhere inside it are reported
                // as well.
                clickViews.add(container);

                // 注册视图
                curUsedAdvanceData.bindToView(mActivity, container, clickViews);

                // creative type 13: video
                if (curUsedAdvanceData.getCreativeType() == 13) {
                    curUsedAdvanceData.bindMediaView(mActivity, mediaView, new INativeAdvanceMediaListener() {

                        @Override
                        public void onVideoPlayStart() {
                        }

                        @Override
                        public void onVideoPlayComplete() {
                        }

                        @Override
                        public void onVideoPlayError(int i, String s) {

                        }
                    });
                }

                final ViewGroup parent = (ViewGroup) bannerView.getParent();
                if (parent != null) {
                    parent.removeView(bannerView);
                }

                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = android.view.Gravity.CENTER;
                // The banner is added with wrap-content size and centred by FrameLayout gravity.
                NativeSelfRenderBase.this.bannerContainer.addView(bannerView, params);
            }
        });
    }

    public void hideNative() {
    }

    /**
     * New items are appended, not swapped in, so items left over from earlier loads stay ahead of
     * them in the queue.
     */
    @Override
    public void onAdSuccess(List<INativeAdvanceData> list) {
        UtilLog.printLog(getTag() + " onAdSuccess");
        isLoading = false;
        nativeList.addAll(list);

        retryCnt = 3;
        if (mIOnNativeLoaded != null) {
            mIOnNativeLoaded.onNativeLoaded();
        }
    }

    /**
     * Starting from 3, each of three failures schedules a reload 3000 ms later. The fourth failure
     * only resets the count to 3, so loading starts again only when hasNative, showNative or
     * another caller calls loadNative.
     */
    @Override
    public void onAdFailed(int code, String msg) {
        isLoading = false;
        UtilLog.printLog(getTag() + " onAdFailed");
        if(retryCnt > 0){
            retryCnt--;
            mHandler.postDelayed(this::loadNative, 3000);
        }else{
            retryCnt = 3;
        }
    }

    protected String getTag() {
        return this.getClass().getName();
    }

    /**
     * String resource id of the ad slot, read in loadNative.
     */
    abstract int getDefaultIdKey();

    abstract String getRemoteIdKey();

    /**
     * Called from the base constructor before the subclass's own field initialisers have run, so
     * implementations cannot rely on those fields.
     */
    abstract Object getBackUp();

    public interface IOnNativeLoaded{
        void onNativeLoaded();
    }
}
