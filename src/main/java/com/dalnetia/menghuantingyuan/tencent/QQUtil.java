/*
 * Bridges QQ login and group links to the game: qqLoginIn turns the Tencent login callbacks into
 * one QQLogInListener call, and joinQQGroup opens a link as a view intent.
 */
package com.dalnetia.menghuantingyuan.tencent;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.tauth.Tencent;

public class QQUtil {

    public static void qqLoginIn(Activity activity, QQLogInListener listener) {
        new Tencent(activity).login(new Tencent.LoginListener() {
            @Override
            public void onComplete(String openId) {
                listener.onLoginResult("success", "", openId);
            }

            @Override
            public void onError(int code, String msg) {
                // The error code goes out as its decimal string, with an empty openId.
                listener.onLoginResult(String.valueOf(code), msg, "");
            }
        });
    }

    /** Opens the group link; false when nothing can open it. */
    public static boolean joinQQGroup(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-activity context, such as the application, start the view.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
