package com.dalnetia.menghuantingyuan.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

public class ShareUtil {
    /** The game's path of each image saved to the album, to the album entry it was saved as. */
    public static final Map<String, String> mSharePath = new HashMap<>();

    public static boolean isAppExist(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Shares the album entry saved for path; status 1 with its reason when it cannot go. */
    public static void startShare(Activity activity, String path, IShareCallback callback) {
        String savedEntry = mSharePath.get(path);
        if (savedEntry == null) {
            callback.onShareResult(1, "请先保存到相册再分享");
            return;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(savedEntry));
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            activity.startActivity(Intent.createChooser(intent, "分享"));
            callback.onShareResult(0, "");
        } catch (Exception e) {
            callback.onShareResult(1, "分享失败");
        }
    }

    public interface IShareCallback {
        void onShareResult(int status, String info);
    }
}
