/*
 * Decides at launch whether a permission consent pop must be shown before handing over to
 * UnityPlayerActivity. On API 23 and later, onCreate skips straight to startMain when the pop was
 * recorded as shown, the channel check allows it, or an AdjustAttribution file exists. Otherwise a
 * config is fetched on a background thread and PermissionAccessPop is shown. Allow either requests
 * permissions, whose answer returns through onRequestPermissionsResult, or continues at once.
 * Reject closes the app. Every continuing path ends in startMain, which records the pop as shown
 * so later launches skip it.
 */
package com.dalnetia.menghuantingyuan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.dalnetia.menghuantingyuan.thirdparty.PermissionConfig;
import com.dalnetia.menghuantingyuan.thirdparty.SPFUtils;
import com.dalnetia.menghuantingyuan.utility.AdChannelUtil;
import com.dalnetia.menghuantingyuan.utility.PermissionUtil;
import com.dalnetia.menghuantingyuan.view.PermissionAccessPop;
import com.dalnetia.menghuantingyuan.view.PermissionHintPop;
import com.priletec.ads.KKApplication;
import com.priletec.analytics.Analytics;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class SplashActivity extends AppCompatActivity {
    private static final String KEY_FOR_POP_PERMISSION_SHOWED = "pop_permission_showed";
    private PermissionAccessPop mPermissionAccessPop;
    private PermissionHintPop mPermissionHintPop;
    View root;
    /**
     * Picks the action for the hint pop's confirm button: request permissions while true,
     * otherwise open the app settings page. It starts true and no code in this class changes it.
     */
    private boolean mIsHaveShouldShowRequestPermissionRationale = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        this.root = findViewById(R.id.unity_root);
        if (Build.VERSION.SDK_INT >= 23) {
            // A true result from the channel check bypasses the pop just like an earlier recorded
            // showing.
            boolean isCorrectChannel = checkNotShowPermissionPop();
            if (checkPopShow() || isCorrectChannel) {
                startMain();
                return;
            }
            // A leftover AdjustAttribution file is treated as an earlier install, so the pop is
            // marked shown and never appears.
            if (checkIsOldVersion()) {
                recordPopShowState();
                startMain();
                return;
            }
            // The SPFUtils flag is set to true when the user taps allow (see onClickAllow), so the
            // config fetch and pop are needed only before that.
            if (!SPFUtils.getShowPermission(this)) {
                getPermissionConfig();
            } else {
                startMain();
            }
            this.mPermissionHintPop = new PermissionHintPop(this);
            this.mPermissionHintPop.setClickListener(new PermissionHintPop.IPermissionHintListener() {
                @Override
                public void onClickTvKnow() {
                    if (mIsHaveShouldShowRequestPermissionRationale) {
                        PermissionUtil.requestPermissions(SplashActivity.this);
                    } else {
                        startSettingPage();
                    }
                }
            });
            return;
        }
        startMain();
    }

    /**
     * Defaults to false, so a fresh install with no "permission_access" entry goes on to the later
     * checks.
     */
    private boolean checkPopShow() {
        SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences("permission_access", MODE_PRIVATE);
        return sharedPreferences.getBoolean(KEY_FOR_POP_PERMISSION_SHOWED, false);
    }

    /**
     * apply writes in the background. startMain calls this on every exit, so checkPopShow is true
     * on all later launches.
     */
    private void recordPopShowState() {
        SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences("permission_access", MODE_PRIVATE).edit();
        editor.putBoolean(KEY_FOR_POP_PERMISSION_SHOWED, true).apply();
    }

    private boolean checkNotShowPermissionPop() {
        String appChannel = AdChannelUtil.getAppChannelNAME(this);
        return appChannel.equals("");
    }

    private void initDelaySdk() {
        KKApplication.initSdk();
    }

    /**
     * Moves network I/O off the main thread; loadPermissionConfig always ends in a
     * showPermissionPop call, with or without a config.
     */
    private void getPermissionConfig() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                loadPermissionConfig();
            }
        }).start();
    }

    // Runs on a background thread; shows the pop with the fetched config, or with null on any failure.
    private void loadPermissionConfig() {
        HttpURLConnection conn = null;
        try {
            String path = "https://config.example/colorpaint/res3/zh_android/promission_config.json";
            URL url = new URL(path);
            conn = (HttpURLConnection) url.openConnection();
            // Connecting and each read are bounded at 3000 ms.
            conn.setConnectTimeout(3000);
            conn.setReadTimeout(3000);
            conn.setRequestMethod("GET");
            int code = conn.getResponseCode();
            if (code == 200) {
                InputStream inputStream = conn.getInputStream();
                // Gson maps the response body onto PermissionConfig; a malformed body throws and
                // reaches the catch, which shows the pop with null.
                PermissionConfig permissionConfig = new Gson().fromJson(new InputStreamReader(inputStream), PermissionConfig.class);
                showPermissionPop(permissionConfig);
                return;
            }
            showPermissionPop(null);
        } catch (Exception e) {
            showPermissionPop(null);
            e.printStackTrace();
        } finally {
            // Closes the response stream and the connection, on success or on error.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * A null config is passed straight to PermissionAccessPop when the fetch failed.
     */
    private void showPermissionPop(PermissionConfig config) {
        this.mPermissionAccessPop = new PermissionAccessPop(this, config);
        this.mPermissionAccessPop.setClickListener(new PermissionAccessPop.IPermissionAccessListener() {
            @Override
            public void onClickAllow() {
                SPFUtils.setShowPermission(SplashActivity.this, true);
                // Permissions are requested only when READ_PHONE_STATE is not granted and the
                // brand is not google. Otherwise the SDK starts, result 1 is reported and the game
                // opens immediately.
                if (ContextCompat.checkSelfPermission(SplashActivity.this, "android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED && !"google".equalsIgnoreCase(Build.BRAND)) {
                    PermissionUtil.requestPermissions(SplashActivity.this);
                    return;
                }
                initDelaySdk();
                reportEvent(1);
                startMain();
            }

            @Override
            public void onClickReject() {
                // Reject dismisses the pop and closes the splash without starting the main
                // activity.
                if (mPermissionAccessPop != null) {
                    mPermissionAccessPop.dismiss();
                }
                finish();
            }
        });
        // Showing is posted to root so it runs on root's UI message queue rather than on the
        // loader thread that called this method.
        this.root.post(new Runnable() {
            @Override
            public void run() {
                showAccessPopAtDecorView();
            }
        });
    }

    private void showAccessPopAtDecorView() {
        // Shown on the decor view with no gravity and offsets 0,0.
        this.mPermissionAccessPop.showAtLocation(getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 101 is handled. The launch continues whatever grantResults hold, so a
        // denial still reaches startMain and still reports 1.
        if (requestCode == PermissionUtil.REQUEST_CODE) {
            if (this.mPermissionAccessPop != null) {
                this.mPermissionAccessPop.dismiss();
            }
            initDelaySdk();
            reportEvent(1);
            startMain();
        }
    }

    /**
     * Every caller passes 1. Failures building the JSON or logging the SysAuthorize event are only
     * written to the log and do not stop the launch.
     */
    private void reportEvent(int result) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("result", result);
            Analytics.instance().logThinkingDataEvent("SysAuthorize", properties);
        } catch (Exception e) {
            Log.e("permission error", e.getMessage());
        }
    }

    /**
     * The SDK starts and the pop-shown flag is saved before the switch to UnityPlayerActivity.
     * overridePendingTransition after finish applies the alpha_in animation to that switch.
     */
    private void startMain() {
        initDelaySdk();
        recordPopShowState();
        startActivity(new Intent(this, UnityPlayerActivity.class));
        finish();
        overridePendingTransition(R.anim.alpha_in, 0);
    }

    /**
     * Opens the system app details screen for this package so the user can grant permissions by
     * hand; the splash then closes and does not resume the launch.
     */
    private void startSettingPage() {
        Intent localIntent = new Intent();
        localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(localIntent);
        finish();
    }

    /**
     * Looks only for a file named AdjustAttribution directly under the app's internal files
     * directory.
     */
    private boolean checkIsOldVersion() {
        File file = new File(getFilesDir().getAbsolutePath() + File.separator + "AdjustAttribution");
        return file.exists();
    }

    /**
     * The body is empty, so calls to logE have no effect.
     */
    public void logE(String tag, Object msg) {
    }
}
