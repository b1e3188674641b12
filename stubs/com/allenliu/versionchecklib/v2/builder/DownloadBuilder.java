/*
 * Small working replacement for the update-check library (com.allenliu.versionchecklib.v2), which
 * no registry here serves: it requests the URL off the main thread, hands the text to the listener,
 * offers in a dialog what the listener returns, and downloads the APK into the given folder.
 */
package com.allenliu.versionchecklib.v2.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.allenliu.versionchecklib.v2.callback.RequestVersionListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class DownloadBuilder {
    private static final String TAG = "DownloadBuilder";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final String requestUrl;
    private final RequestVersionListener listener;
    private String downloadAPKPath;

    DownloadBuilder(String requestUrl, RequestVersionListener listener) {
        this.requestUrl = requestUrl;
        this.listener = listener;
    }

    public DownloadBuilder setDownloadAPKPath(String downloadAPKPath) {
        this.downloadAPKPath = downloadAPKPath;
        return this;
    }

    public void executeMission(Context context) {
        new Thread(() -> {
            String text;
            try {
                text = new String(fetch(requestUrl), StandardCharsets.UTF_8);
            } catch (IOException e) {
                mainHandler.post(() -> listener.onRequestVersionFailure(String.valueOf(e.getMessage())));
                return;
            }
            mainHandler.post(() -> {
                UIData uiData = listener.onRequestVersionSuccess(this, text);
                if (uiData != null) {
                    offer(context, uiData);
                }
            });
        }).start();
    }

    private void offer(Context context, UIData uiData) {
        new AlertDialog.Builder(context)
                .setTitle(uiData.getTitle())
                .setMessage(uiData.getContent())
                .setPositiveButton("立即更新", (dialog, which) -> new Thread(() -> download(uiData.getDownloadUrl())).start())
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * The APK is only saved to the folder, with no progress shown and nothing on screen if it
     * fails; the library by default opens the installer once its download ends.
     */
    private void download(String url) {
        File dir = new File(downloadAPKPath);
        File apk = new File(dir, Uri.parse(url).getLastPathSegment());
        try {
            byte[] body = fetch(url);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (OutputStream out = new FileOutputStream(apk)) {
                out.write(body);
            }
        } catch (IOException e) {
            Log.e(TAG, "download failed: " + url, e);
        }
    }

    private static byte[] fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15 * 1000);
        connection.setReadTimeout(15 * 1000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                return out.toByteArray();
            }
        } finally {
            connection.disconnect();
        }
    }
}
