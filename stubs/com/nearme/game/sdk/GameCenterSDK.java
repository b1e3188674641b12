/*
 * Stand-in for the channel's game-centre SDK (com.nearme.game.sdk): sign-in and billing services
 * are not rebuilt here.
 */
package com.nearme.game.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.callback.GameExitCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Signs in the account that the system property gamecenter.account names, read when login is
 * asked, and refuses when none is set. Pay answers unpaid unless paid is set, which only a test
 * does. Every answer comes on the main looper.
 */
public class GameCenterSDK {
    public static final String ACCOUNT_PROPERTY = "gamecenter.account";
    public static final int CODE_NOT_SIGNED_IN = 1010;
    public static final int CODE_UNPAID = 1004;
    public static boolean paid = false;
    /** How often the leisure page was asked for. */
    public static int leisurePageOpens = 0;
    private static final GameCenterSDK instance = new GameCenterSDK();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String account;

    public static void init(String appSecret, Context context) {
    }

    public static GameCenterSDK getInstance() {
        return instance;
    }

    public void doLogin(Context context, ApiCallback callback) {
        String name = System.getProperty(ACCOUNT_PROPERTY);
        handler.post(() -> {
            account = TextUtils.isEmpty(name) ? null : name;
            if (account == null) {
                callback.onFailure("not signed in", CODE_NOT_SIGNED_IN);
            } else {
                callback.onSuccess("login success");
            }
        });
    }

    public void doGetTokenAndSsoid(ApiCallback callback) {
        handler.post(() -> {
            if (account == null) {
                callback.onFailure("not signed in", CODE_NOT_SIGNED_IN);
                return;
            }
            answer(callback, "token", UUID.randomUUID().toString(), "ssoid", ssoid(account));
        });
    }

    public void doGetUserInfo(ReqUserInfoParam param, ApiCallback callback) {
        handler.post(() -> {
            if (account == null || !ssoid(account).equals(param.ssoid)) {
                callback.onFailure("not signed in", CODE_NOT_SIGNED_IN);
                return;
            }
            answer(callback, "userName", account, "ssoid", param.ssoid);
        });
    }

    public void doReportUserGameInfoData(ReportUserGameInfoParam param, ApiCallback callback) {
        handler.post(() -> callback.onSuccess("reported"));
    }

    public void doPay(Context context, PayInfo payInfo, ApiCallback callback) {
        handler.post(() -> {
            if (paid) {
                callback.onSuccess("paid " + payInfo.orderId);
            } else {
                callback.onFailure("unpaid", CODE_UNPAID);
            }
        });
    }

    /** The exit dialog of the channel is not shown: the game exits at once. */
    public void onExit(Activity activity, GameExitCallback callback) {
        callback.exitGame();
    }

    public void jumpLeisureSubject() {
        leisurePageOpens++;
    }

    private static String ssoid(String account) {
        return UUID.nameUUIDFromBytes(account.getBytes()).toString();
    }

    private static void answer(ApiCallback callback, String key1, String value1, String key2, String value2) {
        try {
            callback.onSuccess(new JSONObject().put(key1, value1).put(key2, value2).toString());
        } catch (JSONException e) {
            callback.onFailure(e.getMessage(), -1);
        }
    }
}
