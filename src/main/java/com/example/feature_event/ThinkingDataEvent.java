/*
 * Adapts the IEvent calls to TDAnalytics: init passes the app ID from string resources, and
 * logEvent forwards name and properties unchanged.
 */
package com.example.feature_event;

import android.app.Application;

import com.example.feature_event.common.IEvent;
import com.tq.bm3.tdanalysis.TDAnalytics;

import org.json.JSONObject;

/**
 * The ThinkingData entry of the event layer.
 */
public class ThinkingDataEvent implements IEvent {

    @Override
    public void init(Application application) {
        TDAnalytics.init(application, application.getString(R.string.tk_app_id));
    }

    @Override
    public void logEvent(String eventName, JSONObject properties) {
        TDAnalytics.track(eventName, properties);
    }
}
