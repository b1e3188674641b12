/*
 * Stand-in for the Unity engine's player view (com.unity3d.player): it renders nothing. It keeps
 * what the activity hands it (lifecycle calls and input events) and every message sent to the game,
 * so that a run can read what reached the game.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnityPlayer extends FrameLayout {
    /** Each message to the game: {object, method, text}. */
    public static final List<String[]> messages = Collections.synchronizedList(new ArrayList<>());
    /** What the activity handed this player, in order, e.g. "pause" or "key:1:4" (action, key code). */
    public final List<String> received = new ArrayList<>();

    public UnityPlayer(Context context, IUnityPlayerLifecycleEvents lifecycleEvents) {
        super(context);
        setFocusable(true);
    }

    public static void UnitySendMessage(String gameObject, String method, String message) {
        messages.add(new String[]{gameObject, method, message});
    }

    public void newIntent(Intent intent) {
        received.add("newIntent");
    }

    public void destroy() {
        received.add("destroy");
    }

    public void pause() {
        received.add("pause");
    }

    public void resume() {
        received.add("resume");
    }

    public void lowMemory() {
        received.add("lowMemory");
    }

    public void configurationChanged(Configuration configuration) {
        received.add("configurationChanged");
    }

    public void windowFocusChanged(boolean hasFocus) {
        received.add("windowFocusChanged:" + hasFocus);
    }

    public boolean injectEvent(KeyEvent event) {
        received.add("key:" + event.getAction() + ":" + event.getKeyCode());
        return true;
    }

    public boolean injectEvent(MotionEvent event) {
        received.add("motion:" + event.getActionMasked());
        return true;
    }
}
