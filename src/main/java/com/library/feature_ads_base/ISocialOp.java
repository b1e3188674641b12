/*
 * Defines what a platform integration must provide for login, payment, recovering missed orders, a
 * floating icon and activity lifecycle hooks; results come back asynchronously through the nested
 * callback interfaces rather than return values. Only onTouchEvent has a body, so every other
 * method must be implemented by a subclass.
 */
package com.library.feature_ads_base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;

import java.util.List;

public abstract class ISocialOp {
    public abstract void createWonderFulIcon(Activity activity, int iconResId, int layoutGravity, int width, int toTop, int toLeft);

    public abstract void initActivitySdk(Context context);

    public abstract void initApplicationSdk(Context context);

    public abstract void logIn(Context context, ILogInCallBack callback);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onDestroy(Context context);

    public abstract void onResume(Activity activity);

    public abstract void queryMissOrder(Context context, IQueryMissOrderCallback callback);

    public abstract void reportOrder(String orderId);

    public abstract void startPay(Context context, String productInfo, IPayCallback callback);

    /**
     * By default the event is left unconsumed (false), so subclasses that ignore touches need not
     * override this.
     */
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    /**
     * Login reports either a failure message or, on success, the platform, the user name and the
     * user's unique id.
     */
    public interface ILogInCallBack {
        void onFailed(String message);

        void onSuc(String platform, String userName, String uniqueId);
    }

    public interface IPayCallback {
        void onPayResult(String result);
    }

    /**
     * Result of queryMissOrder; only a success path exists, delivering the orders as strings.
     */
    public interface IQueryMissOrderCallback {
        void onSuc(List<String> orders);
    }
}
