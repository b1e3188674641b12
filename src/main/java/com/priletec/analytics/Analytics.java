/*
 * Lazily creates one Analytics on the first instance() call and passes ThinkingData events on to
 * ZEventManager's shared instance.
 */
package com.priletec.analytics;

import com.example.feature_event.ZEventManager;

import org.json.JSONObject;

/**
 * The app's analytics entry: events go through the event layer that KKApplication.initSdk starts.
 */
public class Analytics {
    private static Analytics instance;
    private AdsReYunCallback reYunCallback;

    public static Analytics instance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    public void setReYunCallback(AdsReYunCallback callback) {
        // Stores the callback, replacing any earlier one.
        this.reYunCallback = callback;
    }

    public void logThinkingDataEvent(String eventName, JSONObject properties) {
        ZEventManager.instance.logEvent(eventName, properties);
    }

    public interface AdsReYunCallback {
        void onReYunResult(String id);
    }
}
