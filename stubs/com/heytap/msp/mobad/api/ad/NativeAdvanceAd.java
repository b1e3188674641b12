/*
 * Stand-in for the channel's ad SDK (com.heytap.msp.mobad.api): an ad service is not rebuilt here.
 * A load for a non-empty slot answers ready on the main looper with a plain ad, an empty slot
 * answers failed. A shown interstitial, reward video or splash plays through to its end and
 * closes, as for a user who watches it all; banners stay until hidden. Clicks and early closes
 * come from a user.
 */
package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceMediaListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.MediaView;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;

import java.util.Collections;
import java.util.List;

public class NativeAdvanceAd {
    private final String posId;
    private INativeAdvanceLoadListener listener;

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        LoadAnswer.post(posId, () -> listener != null, (code, msg) -> listener.onAdFailed(code, msg), () -> {
            listener.onAdSuccess(Collections.singletonList(new PlainAd(posId)));
        });
    }

    public void destroyAd() {
        listener = null;
    }

    /** A plain native ad of a slot: text only, no images. */
    private static class PlainAd implements INativeAdvanceData {
        private final String posId;
        private INativeAdvanceInteractListener interactListener;

        PlainAd(String posId) {
            this.posId = posId;
        }

        @Override
        public String getTitle() {
            return "广告";
        }

        @Override
        public String getDesc() {
            return posId;
        }

        @Override
        public String getClickBnText() {
            return "查看详情";
        }

        @Override
        public List<INativeAdFile> getImgFiles() {
            return Collections.emptyList();
        }

        @Override
        public INativeAdFile getLogoFile() {
            return null;
        }

        @Override
        public int getCreativeType() {
            return 0;
        }

        @Override
        public void setInteractListener(INativeAdvanceInteractListener listener) {
            interactListener = listener;
        }

        @Override
        public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
            if (interactListener != null) {
                interactListener.onShow();
            }
        }

        @Override
        public void bindMediaView(Context context, MediaView mediaView, INativeAdvanceMediaListener listener) {
        }

        @Override
        public void release() {
            interactListener = null;
        }
    }
}
