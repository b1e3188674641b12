/*
 * Holds one shared manager that fans each event out to the clients set at init, in array order.
 */
package com.example.feature_event;

import android.app.Application;

import com.example.feature_event.common.IEvent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Hands each event to the clients it was started with; events before init are dropped.
 */
public class ZEventManager {
    public static final ZEventManager instance = new ZEventManager();
    /**
     * Starts with one ThinkingDataEvent; init reads its array argument, not this list.
     */
    public static final List<IEvent> standardIEventList = new ArrayList<>(Collections.singletonList(new ThinkingDataEvent()));
    private IEvent[] events = new IEvent[0];

    public void init(Application application, IEvent[] events) {
        // A second init replaces the clients and inits each of the new ones again.
        this.events = events;
        for (IEvent event : events) {
            event.init(application);
        }
    }

    public void logEvent(String eventName, JSONObject properties) {
        for (IEvent event : events) {
            event.logEvent(eventName, properties);
        }
    }
}
