/*
 * Hosts the Unity game view inside an Android activity and connects it to a union login and
 * payment SDK, app-version checks and device helpers. onCreate builds the layout, puts the
 * UnityPlayer at index 0 of the root container, reads any launching deep link, starts the version
 * check and runs the SDK login, whose result reaches the Unity object "MainGameLogic" through
 * UnitySendMessage. Lifecycle, focus, configuration and input callbacks are forwarded to the
 * UnityPlayer. The remaining public methods answer with ints or strings, or report back later
 * through UnitySendMessage. The pending deep link is shared state: disposeDeepLink stores it in
 * mWebLinkData and getWebLinkData hands it out once.
 */
package com.dalnetia.menghuantingyuan;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dk.thinking.DeviceUtil;
import com.dk.thinking.ThinkingUtil;
import com.library.feature_ads_base.ISocialOp;
import com.library.feature_ads_base.util.UtilLog;
import com.dalnetia.menghuantingyuan.social.ShareUtil;
import com.dalnetia.menghuantingyuan.tencent.QQLogInListener;
import com.dalnetia.menghuantingyuan.tencent.QQUtil;
import com.dalnetia.menghuantingyuan.thirdparty.SetWallpaper;
import com.dalnetia.menghuantingyuan.utility.AdChannelUtil;
import com.reyun.tracking.sdk.Tracking;
import com.priletec.ads.KKApplication;
import com.priletec.analytics.Analytics;
import com.priletec.tools.CommonUtils;
import com.priletec.tools.FileUtils;
import com.priletec.tools.SingleMediaScanner;
import com.dalrevex.UnionManager;
import com.unity3d.player.IUnityPlayerLifecycleEvents;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UnityPlayerActivity extends Activity
        implements IUnityPlayerLifecycleEvents, Analytics.AdsReYunCallback {

    /**
     * Bound to the main looper so posted work such as toasts and dialogs runs on the UI thread.
     * onDestroy clears its queue.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    protected UnityPlayer mUnityPlayer;

    /**
     * Found in onCreate; onResume hides it whenever it is still visible.
     */
    private ProgressBar mPurchasePb;
    private ViewGroup mUnityRoot;
    /**
     * Written by disposeDeepLink and cleared to "" by getWebLinkData, so each link is handed out
     * at most once.
     */
    private String mWebLinkData;
    private static String userId = "";
    /**
     * Overwritten in onCreate with the value from KKApplication.getChannelName. PlatformName
     * returns it, and the update check uses it as a JSON key.
     */
    private String channelName = "Vivo";
    /**
     * Returned by DebugOrRelease when the manifest debug flag is false.
     */
    private int UnityLogOutLevel = 1;


    /**
     * Subclasses can rewrite the "unity" intent extra here; the default returns it unchanged,
     * including null.
     */
    protected String updateUnityCommandLineArguments(String cmdLine) {
        return cmdLine;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before any content is set, so this comes before
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Analytics.instance().setReYunCallback(this);
        String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
        // Writes the rewritten command line back, so anything that reads the intent later sees the
        // new value.
        getIntent().putExtra("unity", cmdLine);
        setContentView(R.layout.activity_main);
        mPurchasePb = findViewById(R.id.purchase_pb);
        mUnityRoot = findViewById(R.id.unity_root);
        // The activity is both the context and the lifecycle listener that receives
        // onUnityPlayerUnloaded and onUnityPlayerQuitted.
        mUnityPlayer = new UnityPlayer(this, this);
        // Index 0 makes the Unity view the first child, so later children of the container draw
        // above it.
        mUnityRoot.addView(mUnityPlayer, 0);
        // Gives the Unity view focus so it receives key input from the start.
        mUnityPlayer.requestFocus();
        // Handles a link that launched the activity; onNewIntent repeats this for links that
        // arrive later.
        disposeDeepLink();

        // The channel must be known before checkAppVersion, which looks up the server entry under
        // this name.
        channelName = KKApplication.getChannelName(this, "CHANNEL_NAME");
        UpgradeAppUtil.checkAppVersion(this, channelName);

        UnionManager.getInstance().initActivitySdk(this);


        // Login is mandatory. Success tells Unity about the user and fetches missed orders.
        // Failure shows a dialog whose only button exits the process.
        UnionManager.getInstance().logIn(this, new ISocialOp.ILogInCallBack() {
            @Override
            public void onSuc(String platform, String userName, String uniqueId) {
                UnionManager.getInstance().createWonderFulIcon(UnityPlayerActivity.this, -1, Gravity.TOP | Gravity.END, 80, 100, 100);
                try {
                    // Unity receives a JSON object with the keys platform, userName and uniqueId.
                    // If building it throws, the message is skipped silently.
                    JSONObject user = new JSONObject();
                    user.put("platform", platform);
                    user.put("userName", userName);
                    user.put("uniqueId", uniqueId);
                    UnityPlayer.UnitySendMessage("MainGameLogic", "LianYunLoginSuccess", user.toString());
                } catch (Exception e) {
                }

                // Runs only after a successful login. The returned list becomes a JSON array
                // string, so two entries "a" and "b" arrive as ["a","b"] in PlayerMissOrderList.
                UnionManager.getInstance().queryMissOrder(UnityPlayerActivity.this, list -> {
                    try {
                        UnityPlayer.UnitySendMessage("MainGameLogic", "PlayerMissOrderList", new JSONArray(list.toArray()).toString());
                    } catch (Exception e) {

                    }
                });
            }

            @Override
            public void onFailed(String error) {
                showLogInFailedAlertDialog(UnityPlayerActivity.this);
            }
        });
    }

    /**
     * The button calls System.exit(0), which ends the whole process instead of only finishing this
     * activity.
     */
    private void showLogInFailedAlertDialog(Context context) {
        new AlertDialog.Builder(context).setTitle("提示")
                .setMessage("您必须登录才可以继续游戏")
                .setPositiveButton("确定", (dialog, which) -> {
                    System.exit(0);
                })
                .create()
                .show();
    }

    /**
     * Returns 1 when the package is installed and 0 otherwise.
     */
    public int checkDyInstall() {
        boolean exists = ShareUtil.isAppExist(this, "com.ss.android.ugc.aweme");
        if (!exists) {
            return 0;
        }
        return 1;
    }

    /**
     * Returns 1 only when the package is installed and the VIEW intent starts. A parse or start
     * failure, such as no handler for the scheme, is caught and returns 0.
     */
    public int openUrlScheme(String pkg, String url) {
        boolean exists = ShareUtil.isAppExist(this, pkg);
        if (exists) {
            Uri uri = null;
            try {
                uri = Uri.parse(url);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
                startActivity(intent);
                return 1;
            } catch (Exception e) {
                return 0;
            }
        }
        return 0;
    }

    public void DouYinLogin() {
    }

    public void getDouyinAuthData() {
    }

    /**
     * With the mobileqq package missing, Unity gets LoginFailed "-1" at once. Otherwise the
     * listener answers later: "success" sends the openId to LoginSucceeded, and any other ret is
     * forwarded to LoginFailed.
     */
    public void qqLogin() {
        boolean exists = ShareUtil.isAppExist(this, "com.tencent.mobileqq");
        if (!exists) {
            UnityPlayer.UnitySendMessage("MainGameLogic", "LoginFailed", "-1");
            return;
        }
        QQUtil.qqLoginIn(this, new QQLogInListener() {
            @Override
            public void onLoginResult(String ret, String msg, String openId) {
                logE("CJY==qqLogin", ret + "==" + msg + "==" + openId);
                if ("success".equals(ret)) {
                    UnityPlayer.UnitySendMessage("MainGameLogic", "LoginSucceeded", openId);
                    return;
                }
                UnityPlayer.UnitySendMessage("MainGameLogic", "LoginFailed", ret);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent is needed because disposeDeepLink reads getIntent(), which would otherwise
        // still return the launching intent.
        setIntent(intent);
        mUnityPlayer.newIntent(intent);
        logE("CJY==deepLink", "onNewIntent");
        disposeDeepLink();
    }

    @Override
    protected void onDestroy() {
        // Unity is destroyed first. Then pending handler callbacks are dropped, so queued toasts
        // and visibility changes never run on the finished activity.
        mUnityPlayer.destroy();
        mHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        Tracking.exitSdk();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mUnityPlayer.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The purchase progress bar is hidden on every resume. Posting the change defers it until
        // after onResume returns.
        if (mPurchasePb != null) {
            if (mPurchasePb.getVisibility() == View.VISIBLE) {
                mHandler.post(() -> {
                    mPurchasePb.setVisibility(View.GONE);
                });
            }
        }
        mUnityPlayer.resume();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mUnityPlayer.lowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        // Only the critical running level is forwarded as low memory; all other trim levels are
        // ignored.
        if (level == TRIM_MEMORY_RUNNING_CRITICAL) {
            mUnityPlayer.lowMemory();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // ACTION_MULTIPLE events do not reach onKeyDown or onKeyUp, so they go to Unity directly.
        // All other key events take the normal path to the overrides below.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key is consumed and handed to the union SDK
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true skips the default back handling that would finish the activity, and
            // Unity never receives the back key.
            UnionManager.getInstance().onDestroy(this);
            return true;
        }
        return mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public void checkDownloadVersion() {
    }

    public void checkStoreVersion() {
    }

    /**
     * Passes the application object rather than this activity.
     */
    public void startShop(String channelInfo) {
        AdChannelUtil.openShop(KKApplication.application, channelInfo);
    }

    public void startAppShop() {
        logE("CJY==", "startAppShop==" + hashCode());
        // Uses the application object, while startStoreReview passes this activity to the same
        // method.
        AdChannelUtil.checkStoreReview(KKApplication.application);
    }

    public String checkStore(String channelInfo) {
        return AdChannelUtil.checkStore(this, channelInfo);
    }

    public void startStoreReview() {
        AdChannelUtil.checkStoreReview(this);
    }

    public void WechatLogin() {
    }

    /**
     * Overrides the package name for every caller on this activity, including the settings URI in
     * startSettingPage.
     */
    @Override
    public String getPackageName() {
        return DeviceUtil.getPackageName();
    }

    public void onPermissionGranted() {
        getChannelName(DeviceUtil.getApplication());
    }


    public void startShare(String url) {
        logE("CJY==share", url);
        // A toast appears only for status 1; other statuses are silent. Posting keeps the toast on
        // the UI thread whatever thread runs the callback.
        ShareUtil.startShare(this, url, (status, info) -> {
            if (status == 1) {
                mHandler.post(() -> {
                    Toast.makeText(UnityPlayerActivity.this, info, Toast.LENGTH_LONG).show();
                });
            }
        });
    }

    public int checkWXInstall() {
        // Returns 1 without checking, unlike checkQQInstall, which looks up the package.
        return 1;
    }

    public int checkQQInstall() {
        boolean exists = ShareUtil.isAppExist(this, "com.tencent.mobileqq");
        if (!exists) {
            return 0;
        }
        return 1;
    }

    public int CheckPayInstall(String payType, String gameType) {
        // Returns 0 for every payType and gameType.
        return 0;
    }

    public void joinQQGroup(String url) {
        logE("CJY==joinQQ", url);
        // Runs on the main thread; a short toast appears when joinQQGroup returns false.
        mHandler.post(() -> {
            if (!QQUtil.joinQQGroup(this, url)) {
                Toast.makeText(this, "未安装qq或安装的版本不支持", Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void disposeDeepLink() {
        // Only ACTION_VIEW intents with data whose host equals "colorbynumber", ignoring case, are
        // stored. Any other intent leaves mWebLinkData unchanged, so an earlier unread link
        // survives.
        Intent intent = getIntent();
        String action = intent.getAction();
        Uri uri = intent.getData();
        if (Intent.ACTION_VIEW.equalsIgnoreCase(action) && uri != null) {
            logE("CJY==deepLink==uri", uri.toString());
            final String host = uri.getHost();
            if ("colorbynumber".equalsIgnoreCase(host)) {
                mWebLinkData = uri.toString();
            }
        }
    }

    // Returns the pending deep link once, then clears it
    public String getWebLinkData() {
        // A null or empty field yields "". After a read the field is "", so a second call returns
        // "" until a new link is stored.
        if (TextUtils.isEmpty(mWebLinkData)) return "";
        String link = mWebLinkData;
        mWebLinkData = "";
        return link;
    }

    public void startPay(String goodId, String code) throws JSONException {
        // goodId is only logged. Only code goes to the SDK, and the SDK's result string is passed
        // unchanged to IAPManager.PurchaseCallback.
        UtilLog.printLog("Unity==startPay==", goodId + "==" + code);
        UnionManager.getInstance().startPay(UnityPlayerActivity.this, code, payResult -> {
            UnityPlayer.UnitySendMessage("IAPManager", "PurchaseCallback", payResult);
        });
    }

    public void reportOrder(String orderId) {
        UnionManager.getInstance().reportOrder(orderId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The SDK sees every activity result after the framework's default handling.
        UnionManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    public void startSettingPage() {
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The package name comes from the getPackageName override above.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        // NEW_TASK opens the system app-details screen as its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);

    }

    public void logE(String key, Object value) {
    }

    public static void saveToAlbumV2(String gameobjname, String methodName, Context activity, String path, int type) {
        // Chosen by API level. Above 28, with the permission, FileUtils saves an image for type 0
        // or a video for type 1 and Unity gets "0"; any other type sends nothing. Without the
        // permission, the check runs again and no message is sent.
        if (Build.VERSION.SDK_INT > 28) {
            if (CommonUtils.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //保存图片到相册
                if (type == 0) {
                    FileUtils.saveImage(activity, new File(path));
                    sendUnityMessage(gameobjname, methodName, "0");
                } else if (type == 1) {
                    FileUtils.saveVideo(activity, new File(path));
                    sendUnityMessage(gameobjname, methodName, "0");
                }
            } else {//请求读写相册权限
                CommonUtils.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        } else {
            if (CommonUtils.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // The copy goes to the external storage root under the source's last path segment,
                // so ".../shots/a.png" becomes "<external root>/a.png".
                String albumPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Uri.parse(path).getLastPathSegment();
                //复制图片到相册path
                File appDir = new File(albumPath);
                File fileSource = new File(path);
                ArrayList<String> items = new ArrayList<>();
                ArrayList<String> mime = new ArrayList<>();
                int code = copyFile(fileSource, appDir);
                // copyFile returns 0 on success; then the copy is media-scanned and Unity gets
                // "0". A failed copy sends "2".
                if (code == 0) {
                    items.add(appDir.getAbsolutePath());
                    if (type == 0) {
                        // Here type 0 means PNG and every other value means MP4, unlike the branch
                        // above, which acts only on 0 and 1.
                        mime.add("image/png");
                    } else {
                        mime.add("video/mp4");
                    }
                    new SingleMediaScanner(activity, items, mime).scanFile();
                    sendUnityMessage(gameobjname, methodName, "0");
                } else {
                    sendUnityMessage(gameobjname, methodName, "2");
                }
            } else {//请求读写相册权限
                CommonUtils.checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    public void saveToAlbum(String gameobjname, String methodName, Context activity, String path, int type) {
        // On API 29 and later, each source path is inserted into the album once and the result is
        // cached in ShareUtil.mSharePath. A repeat call skips the insert but still reports "0",
        // and type is ignored. Only older versions reach saveToAlbumV2 from here.
        if (Build.VERSION.SDK_INT >= 29) {
            if (!ShareUtil.mSharePath.containsKey(path)) {
                String savePath = ExtensionUtil.insert2Album(activity, path);
                ShareUtil.mSharePath.put(path, savePath);
            }
            UnityPlayer.UnitySendMessage(gameobjname, methodName, "0");
        } else {
            saveToAlbumV2(gameobjname, methodName, activity, path, type);
        }
    }

    private static void sendUnityMessage(String goName, String methodName, String msg) {
        // An empty object or method name suppresses the message. A null name throws
        // NullPointerException, because this check runs outside the try.
        if (goName.length() == 0 || methodName.length() == 0) {
            return;
        }
        try {
            // UnitySendMessage is looked up and called by reflection. Any lookup or invocation
            // error is swallowed, so the caller gets no failure signal.
            Class<?> playerClass = Class.forName("com.unity3d.player.UnityPlayer");
            Method sendMessage = playerClass.getMethod("UnitySendMessage", String.class, String.class, String.class);
            sendMessage.invoke(null, goName, methodName, msg);
        } catch (Exception e) {
        }
    }

    @Override
    public void onUnityPlayerUnloaded() {
        // When Unity unloads, the task moves to the background instead of finishing.
        moveTaskToBack(true);
    }

    @Override
    public void onUnityPlayerQuitted() {
    }

    public void SetWallPaper(String path) {
        logE("Unity", "设置壁纸 :" + path);
        SetWallpaper.setWallpaper(this, path, APP_AUTHORITY);
    }

    /**
     * Returns the name of the running process whose pid matches. It returns null when the service,
     * the process list or a match is absent.
     */
    private String getProcessName(Context context, int pid) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            List<ActivityManager.RunningAppProcessInfo> appProcessList = am.getRunningAppProcesses();
            if (appProcessList == null) {
                return null;
            }
            for (ActivityManager.RunningAppProcessInfo process : appProcessList) {
                if (process.pid == pid) {
                    return process.processName;
                }
            }
        }
        return null;
    }

    /**
     * Reads the CHANNEL_NAME meta-data entry. It returns "" when the entry is absent or on any
     * exception, including a null metaData bundle.
     */
    public static String getChannelName(Context context) {
        final PackageManager pm = context.getPackageManager();
        String ret = "";
        try {
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            if (bundle.getString("CHANNEL_NAME") != null) {
                ret = bundle.getString("CHANNEL_NAME");
            }
        } catch (Exception e) {
            Log.e("===", "readValueFromManifest: " + e);
            e.printStackTrace();
            ret = "";
        }
        return ret;
    }

    private void getRemoteConfigJumpShopTime() {
        // Runs off the main thread. Only HTTP 200 is parsed: the lines are joined without
        // newlines, parsed as JSON, and "jump_shop_hours" goes to checkVersion on this worker
        // thread. Errors are only printed.
        Executors.newSingleThreadExecutor().execute(() -> {
            HttpURLConnection connection = null;
            try {
                URL url = new URL("https://cdn.example/resource/file/diamond-coloring/android-config-cn.json");
                connection = (HttpURLConnection) url.openConnection();
                connection.setConnectTimeout(15 * 1000);
                connection.setReadTimeout(15 * 1000);
                connection.setRequestMethod("GET");
                connection.connect();
                int responseCode = connection.getResponseCode();
                if (responseCode == 200) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String line;
                    StringBuilder result = new StringBuilder();
                    while ((line = reader.readLine()) != null) {
                        result.append(line);
                    }
                    String response = result.toString().trim();
                    JSONObject data = new JSONObject(response);
                    int time = data.getInt("jump_shop_hours");
                    checkVersion(time);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        });
    }

    private void checkVersion(int time) {
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return mUnityPlayer.injectEvent(event);
    }

    public String PlatformName() {
        Log.e("==chanelname", channelName);
        return channelName;
    }

    public String VersionName() {
        return KKApplication.getVerName(this);
    }

    public void upgradeAppDialog(String upgrade, String content) {
        // Posted to the main looper so the dialog can be requested from any thread. Confirming
        // opens this app's store page with no particular store package; cancelling only closes the
        // dialog.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(UnityPlayerActivity.this)
                        .setTitle(upgrade)
                        .setMessage(content)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                launchAppDetail(UnityPlayerActivity.this, "com.dalnetia.menghuantingyuan", "");
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        })
                        .create()
                        .show();
            }
        });
    }

    public static void launchAppDetail(Context context, String appPkg, String marketPkg) {
        try {
            if (TextUtils.isEmpty(appPkg)) return;
            Uri uri = Uri.parse("market://details?id=" + appPkg);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            if (!TextUtils.isEmpty(marketPkg)) intent.setPackage(marketPkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The FileProvider authority that SetWallPaper passes along. It is set at construction, so it
     * is ready before any method runs.
     */
    private final String APP_AUTHORITY = "com.dalnetia.menghuantingyuan.fileprovider";

    /**
     * Copies in 1024-byte chunks until read returns -1, closing both streams. It returns 0 on
     * success and -1 on any exception, including a missing source.
     */
    private static int copyFile(File oldFile, File newFile) {
        try (InputStream in = new FileInputStream(oldFile);
             OutputStream out = new FileOutputStream(newFile)) {
            byte[] buffer = new byte[1024];
            int byteread;
            while ((byteread = in.read(buffer)) > 0) {
                out.write(buffer, 0, byteread);
            }
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public int DebugOrRelease() {
        // Returns 0 when the manifest DEBUG_MODEL flag is true; otherwise it returns
        // UnityLogOutLevel, which starts at 1.
        boolean d = ThinkingUtil.readValueFromManifestForBool(this, "DEBUG_MODEL");
        if (d) {
            return 0;
        }
        return UnityLogOutLevel;
    }

    @Override
    public void onReYunResult(String id) {
    }

    public String getIMEIorDeviceID() {
        // The IMEI of slot 0 is preferred, then the Android ID. The prefix shows the source: an
        // Android ID "abc" yields "AI_abc", and "" means neither was available.
        String imei = DeviceUtil.getIMEI(0);
        if (!TextUtils.isEmpty(imei)) {
            return "IM_" + imei;
        } else {
            imei = DeviceUtil.getAndroidId();
            if (!TextUtils.isEmpty(imei)) {
                return "AI_" + imei;
            } else {
                return "";
            }
        }
    }

}
