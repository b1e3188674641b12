/*
 * Checks a server-hosted JSON file for a newer build of this app and lets AllenVersionChecker
 * download it. checkAppVersion requests serverUrl. The listener picks the entry keyed by the
 * caller's channel name and compares its versionCode with the installed one. When the server's is
 * higher, it returns UIData with the root's title and description and the channel's APK url; every
 * other case returns null. The mission runs only if getDownLoadApkPath yields a non-empty
 * directory.
 */
package com.dalnetia.menghuantingyuan;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.allenliu.versionchecklib.v2.AllenVersionChecker;
import com.allenliu.versionchecklib.v2.builder.DownloadBuilder;
import com.allenliu.versionchecklib.v2.builder.UIData;
import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.File;

import org.json.JSONObject;

public class UpgradeAppUtil {

    public static void checkAppVersion(UnityPlayerActivity context, String channelName) {

        DownloadBuilder downloadBuilder = AllenVersionChecker
                .getInstance()
                .requestVersion()
                .setRequestUrl(serverUrl)
                .request(new RequestVersionListener() {
                    @Override
                    public UIData onRequestVersionSuccess(DownloadBuilder downloadBuilder, String result) {

                        // Expected shape: {"versionTitle":…, "versionDescription":…,
                        // "<channel>":{"url":…, "versionCode":"12"}}. With 11 installed this
                        // returns UIData; with 12 or more it returns null. A missing key or a
                        // non-numeric versionCode throws, the exception is swallowed and the
                        // result is null.
                        if (!TextUtils.isEmpty(result)) {
                            try {
                                JSONObject root = new JSONObject(result);
                                if (!root.has(channelName)) {
                                    return null;
                                }

                                JSONObject object = root.getJSONObject(channelName);
                                String apkUrl = object.getString("url");
                                String serverVersion = object.getString("versionCode");
                                int localVersion = getPackageCode(context);

                                if (Integer.parseInt(serverVersion) > localVersion) {
                                    return UIData.create()
                                            .setTitle(root.getString("versionTitle"))
                                            .setContent(root.getString("versionDescription"))
                                            .setDownloadUrl(apkUrl);
                                }

                            } catch (Exception e) {
                            }
                        }
                        return null;
                    }

                    @Override
                    public void onRequestVersionFailure(String s) {

                    }
                });
        // The download path must be set before executeMission; with no usable path the check never
        // runs.
        String path = getDownLoadApkPath(context);
        if (!TextUtils.isEmpty(path)) {
            downloadBuilder.setDownloadAPKPath(path);
            downloadBuilder.executeMission(context);
        }


    }

    public static final String serverUrl = "https://cdn.example/resource/file/dreamgarden/update_online_cn.json";
    static String TAG = "update";

    /**
     * Returns 0 when the lookup fails, so any server versionCode of 1 or more then counts as
     * newer.
     */
    private static int getPackageCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    private static String getDownLoadApkPath(Context context) {
        File directory = null;
        // API 29 and later use the app-specific Downloads folder, older versions the external
        // cache, and the internal files dir is the fallback. The subfolder keeps its trailing
        // slash, and "" is returned only when no directory is found.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            directory = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        } else {
            directory = context.getExternalCacheDir();
        }
        String apkPath = "";
        if (directory != null) {
            apkPath = directory.getAbsolutePath() + "/" + "AllenVersionPath/";
        } else {
            File filesDir = context.getFilesDir();
            if (filesDir != null) {
                apkPath = filesDir.getAbsolutePath() + "/AllenVersionPath/";
            }
        }
        return apkPath;
    }
}
