/*
 * Stand-in for the ThinkingData analytics client behind the event layer: an analytics service is
 * not rebuilt here. It keeps each tracked event so that a run can read it.
 */
package com.tq.bm3.tdanalysis;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class TDAnalytics {
    /** Each tracked event as "name properties", e.g. "SysAuthorize {"result":1}". */
    public static final List<String> tracked = Collections.synchronizedList(new ArrayList<>());
    private static String appId;

    public static void init(Context context, String id) {
        appId = id;
    }

    public static void track(String eventName, JSONObject properties) {
        if (appId != null) {
            tracked.add(eventName + " " + properties);
        }
    }
}
