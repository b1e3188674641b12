/*
 * Connects the game center and ad SDKs to the ISocialOp interface through a single instance
 * created eagerly. At application start both SDKs are initialised. logIn runs three chained
 * asynchronous SDK calls and then reports the player. startPay turns a JSON string into a pay
 * request. createWonderFulIcon adds a draggable floating icon whose touches can be routed back
 * through onTouchEvent. The icon reference is the only mutable state shared between these calls.
 */
package com.dalrevex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.heytap.msp.mobad.api.InitParams;
import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.IInitListener;
import com.ixsatra.feature.oo.R;
import com.library.feature_ads_base.ISocialOp;
import com.library.feature_ads_base.util.UtilDevice;
import com.library.feature_ads_base.util.UtilLog;
import com.nearme.game.sdk.GameCenterSDK;
import com.nearme.game.sdk.callback.ApiCallback;
import com.nearme.game.sdk.common.model.biz.PayInfo;
import com.nearme.game.sdk.common.model.biz.ReportUserGameInfoParam;
import com.nearme.game.sdk.common.model.biz.ReqUserInfoParam;
import com.nearme.game.sdk.common.util.AppUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Oppo union SDK functions: login, pay and the floating icon
 */
public class UnionManager extends ISocialOp {
    private static final UnionManager instance = new UnionManager();
    /**
     * Set by createWonderFulIcon and replaced on each call; while it is null, onTouchEvent falls
     * back to the superclass.
     */
    private OppoWonderFulView wonderFulIcon;

    public static UnionManager getInstance() {
        return instance;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (wonderFulIcon != null) {
            // Events are forwarded with their raw coordinates, which OppoWonderFulView reads
            // through getRawX and getRawY, so the position of the view that first received the
            // event does not change the drag math.
            return wonderFulIcon.onTouchEvent(event);
        } else {
            return super.onTouchEvent(event);
        }
    }

    @Override
    public void initApplicationSdk(Context context) {
        // The ad SDK is initialised first with the app id from resources and its result is only
        // logged. The game center SDK is initialised right after it without waiting for that
        // result.
        InitParams initParams = new InitParams.Builder().setDebug(false)
                .build();
        String qgAppId = context.getString(R.string.app_id);
        MobAdManager.getInstance().init(context, qgAppId, initParams, new IInitListener() {
            @Override
            public void onSuccess() {
                UtilLog.printLog("oppo sdk initSuc");
            }

            @Override
            public void onFailed(String code) {
                UtilLog.printLog("oppo sdk onFailed ==" + code);
            }
        });
        GameCenterSDK.init(context.getString(R.string.app_secret), context);
    }

    @Override
    public void initActivitySdk(Context context) {
    }

    @Override
    public void queryMissOrder(Context context, IQueryMissOrderCallback queryMissOrderCallback) {
    }

    @Override
    public void onResume(Activity activity) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void reportOrder(String orderId) {
    }

    /**
     * Report user's info to OPPO
     */
    private void reportUserInfo(String ssoId, String roleId, int serverId, String factionId,
                                String factionName, String loginWay, Map<String, Number> extraMap) {
        // Both outcomes of the report are ignored, so a failed report never reaches the login
        // callback.
        GameCenterSDK.getInstance().doReportUserGameInfoData(new ReportUserGameInfoParam(ssoId,
                roleId, serverId, factionId, factionName, loginWay, extraMap), new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {

            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {

            }
        });
    }

    @Override
    public void logIn(final Context context, final ILogInCallBack callback) {
        // Login runs as three nested asynchronous steps: doLogin, then doGetTokenAndSsoid, then
        // doGetUserInfo with the token and ssoid from the second reply. A failure at any step, or
        // a missing key in either JSON reply, ends in callback.onFailed with the SDK message or
        // the exception text.
        GameCenterSDK.getInstance().doLogin(context, new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg) {
                GameCenterSDK.getInstance().doGetTokenAndSsoid(new ApiCallback() {
                    @Override
                    public void onSuccess(String resultMsg) {
                        try {
                            JSONObject json = new JSONObject(resultMsg);
                            String token = json.getString("token");
                            String ssoid = json.getString("ssoid");
                            GameCenterSDK.getInstance().doGetUserInfo(new ReqUserInfoParam(token, ssoid)
                                    , new ApiCallback() {
                                        @Override
                                        public void onSuccess(String result) {
                                            try {
                                                JSONObject data = new JSONObject(result);
                                                // userName is optional and falls back to a fixed
                                                // label, but a reply without ssoid throws and is
                                                // reported as a failure.
                                                String userName = data.optString("userName", "anonymous user");
                                                String ssoId = data.getString("ssoid");
                                                // Success is reported before the user info is sent.
                                                // The report uses server id 1 and the login way
                                                // "home", and the user name and ssoid also fill the
                                                // role and faction fields.
                                                callback.onSuc("oppo", userName, ssoId);
                                                reportUserInfo(ssoId, userName, 1, ssoId, userName,
                                                        "home", new HashMap<>());
                                                UtilLog.printLog("oppo==logIn", userName + "==" + ssoId);
                                            } catch (Exception e) {
                                                callback.onFailed(e.getMessage());
                                            }
                                        }

                                        @Override
                                        public void onFailure(String resultMsg, int resultCode) {
                                            callback.onFailed(resultMsg);
                                        }
                                    });

                        } catch (Exception e) {
                            callback.onFailed(e.getMessage());
                        }


                    }

                    @Override
                    public void onFailure(String resultMsg, int resultCode) {
                        callback.onFailed(resultMsg);
                    }
                });
            }


            @Override
            public void onFailure(String resultMsg, int resultCode) {
                UtilLog.printLog("Unity==oppo==logIn", "onFailure==" + resultMsg + "==" + resultCode);
                callback.onFailed(resultMsg);
            }
        });

    }

    @Override
    public void startPay(Context context, String gameParams, final IPayCallback payCallback) {
        // createPayInfo returns null when the JSON is malformed or a field is missing or of the
        // wrong type, and in that case no payment starts and payCallback is not called.
        PayInfo payInfo = createPayInfo(gameParams);
        if (payInfo != null) {
            GameCenterSDK.getInstance().doPay(context, payInfo, new ApiCallback() {
                @Override
                public void onSuccess(String resultMsg) {
                    UtilLog.printLog(resultMsg);
                    // The result is a small JSON string, and %s writes the number as text. Success
                    // gives {"status":"0","reason":"success"}, and failure gives status "-1" with
                    // the SDK message as reason.
                    payCallback.onPayResult(String.format("{\"status\":\"%s\",\"reason\":\"%s\"}",
                            0, "success"));
                }

                @Override
                public void onFailure(String resultMsg, int resultCode) {
                    payCallback.onPayResult(String.format("{\"status\":\"%s\",\"reason\":\"%s\"}",
                            -1, resultMsg));
                }
            });
        }
    }

    @Override
    public void createWonderFulIcon(Activity activity, int iconResId, int layoutGravity, int width
            , int toTop, int toLeft) {
        wonderFulIcon = new OppoWonderFulView(activity);
        wonderFulIcon.setAdjustViewBounds(true);

        // A value of -1 means no custom icon and selects the bundled default image.
        if (iconResId != -1) {
            wonderFulIcon.setImageResource(iconResId);
        } else {
            wonderFulIcon.setImageResource(R.mipmap.wonderful);
        }
        // Width is given in dp and converted to pixels. Height wraps the image, and
        // setAdjustViewBounds keeps its aspect ratio.
        int widthPx = UtilDevice.dip2px(activity, width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(widthPx, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = layoutGravity;
        params.topMargin = UtilDevice.dip2px(activity, toTop);
        params.leftMargin = UtilDevice.dip2px(activity, toLeft);
        wonderFulIcon.setLayoutParams(params);
        // A full-screen transparent container is stacked over the activity's content, so gravity
        // and margins can place the icon anywhere on screen. Each call adds another container,
        // while the field keeps only the newest icon.
        FrameLayout frameLayout = new FrameLayout(activity);
        // Let the icon draw outside the container's bounds
        frameLayout.setClipChildren(false);
        frameLayout.setBackgroundColor(Color.TRANSPARENT);
        frameLayout.addView(wonderFulIcon);
        activity.addContentView(frameLayout, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private PayInfo createPayInfo(String gameParams) {
        try {
            JSONObject jsonObject = new JSONObject(gameParams);
            String itemName = jsonObject.getString("itemName");
            String itemDesc = jsonObject.getString("itemDesc");
            // A non-numeric price throws, which makes the whole parse return null.
            int itemPrice = jsonObject.getInt("itemPrice");
            String orderId = jsonObject.getString("orderId");
            String userId = jsonObject.getString("userId");
            PayInfo payInfo = new PayInfo(orderId, userId, itemPrice);
            payInfo.setProductDesc(itemDesc);
            payInfo.setProductName(itemName);
            payInfo.setCallbackUrl("http://ttt");
            return payInfo;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void onDestroy(Context context) {
        // Exit goes through the SDK's onExit only for an Activity context, and its callback ends
        // the game process; any other Context does nothing.
        if (context instanceof Activity) {
            GameCenterSDK.getInstance().onExit((Activity)context, () -> AppUtil.exitGameProcess(context));
        }
    }
}
