package com.example.feature_event.common;

import android.app.Application;

import org.json.JSONObject;

/**
 * One analytics client behind the event layer.
 */
public interface IEvent {
    void init(Application application);

    void logEvent(String eventName, JSONObject properties);
}
