/*
 * Stand-in for QQ sign-in: a sign-in service is not rebuilt here. It signs in the openId that the
 * system property qq.openid names, and refuses when none is set; it answers on the main looper.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class Tencent {
    public static final String OPEN_ID_PROPERTY = "qq.openid";
    private static final int ERROR_NOT_SIGNED_IN = -2;

    public Tencent(Activity activity) {
    }

    public void login(LoginListener listener) {
        String openId = System.getProperty(OPEN_ID_PROPERTY);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(openId)) {
                listener.onError(ERROR_NOT_SIGNED_IN, "not signed in");
            } else {
                listener.onComplete(openId);
            }
        });
    }

    public interface LoginListener {
        void onComplete(String openId);

        void onError(int code, String msg);
    }
}
