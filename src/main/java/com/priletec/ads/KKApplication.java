/*
 * Application subclass that stores itself in a static field. On creation it starts the event,
 * union and missed-order setup only if the stored permission flag is set, and only in the main
 * process. initSdk is guarded by a static flag, so it can also be called after the permission flow
 * without running twice. getChannelName reads a manifest meta-data value and is also used by the
 * popups for channel checks.
 */
package com.priletec.ads;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.example.feature_event.ZEventManager;
import com.example.feature_event.common.IEvent;
import com.dalnetia.menghuantingyuan.thirdparty.SPFUtils;
import com.dalrevex.UnionManager;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.List;

import org.json.JSONArray;

public class KKApplication extends Application {

  /**
   * Null until onCreate runs. The static helpers that use it require the application to have
   * started.
   */
  public static Application application;
  private static final Handler handler = new Handler(Looper.getMainLooper());
  public static boolean initSdkSuc = false;

  @Override
  public void onCreate() {
    super.onCreate();
    application = this;
    if (SPFUtils.getShowPermission(this)) {
      String processName = getProcessName(this, android.os.Process.myPid());
      // getProcessName may return null, and the comparison is then false, so the SDK is not
      // started when the process cannot be identified.
      if (!getPackageName().equalsIgnoreCase(processName)) {
        // 仅在主进程初始化SDK
        return;
      }
      initSdk();
    }
  }

  // 旧游戏沙盒存在 证据存在
  public static boolean hasUnityGameDb() {
    // Points to gamedb/db_user.dat under the app's external files directory.
    String filePath =
        application.getExternalFilesDir(null).getAbsolutePath() + "/gamedb/db_user.dat";
    File file = new File(filePath);
    return file.exists();
  }

  // 当获取了权限后才可以进行sdk初始化
  public static void initSdk() {
    if (initSdkSuc) {
      return;
    }
    // Set before any SDK call, so every later call returns at once, even if this first run threw
    // partway through.
    initSdkSuc = true;

    ZEventManager.instance.init(application, ZEventManager.standardIEventList.toArray(new IEvent[]{}));

    UnionManager.getInstance().initApplicationSdk(application);

    UnionManager.getInstance().queryMissOrder(application, (missOrderList) -> {
                try {
                  // Sends the list as a JSON array string to the PlayerMissOrderList method of the
                  // Unity object MainGameLogic. Exceptions are swallowed.
                  UnityPlayer.UnitySendMessage("MainGameLogic", "PlayerMissOrderList", new JSONArray(missOrderList.toArray()).toString());
                } catch (Exception e) {
                }
    });
  }

  /**
   * Returns "" when anything throws, including when meta-data is missing. Returns null when
   * meta-data exists but lacks the key.
   */
  public static String getChannelName(Context ctx, String key) {
    PackageManager packageManager = ctx.getPackageManager();
    try {
      return packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA)
          .metaData.getString(key);
    } catch (Exception ex) {
      return "";
    }
  }

  /**
   * Returns "" if the package cannot be found.
   */
  public static String getVerName(Context context) {
    String verName = "";
    try {
      verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return verName;
  }

  /**
   * Scans the running processes for the pid. Returns null when the service or the list is
   * unavailable, or when no process matches.
   */
  public static String getProcessName(final Context context, final int pid) {
    ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
    if (manager != null) {
      List<ActivityManager.RunningAppProcessInfo> processesInfoList =
          manager.getRunningAppProcesses();
      if (processesInfoList == null) {
        return null;
      }
      for (ActivityManager.RunningAppProcessInfo process : processesInfoList) {
        if (process.pid == pid) {
          return process.processName;
        }
      }
    }
    return null;
  }
}
