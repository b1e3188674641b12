/*
 * Drives the game's main activity under Robolectric and checks two things: the calls it forwards
 * to the embedded Unity player, and the messages the game side receives, read back through
 * TestSupport.messagesTo. Each test builds a fresh activity after setUp has cleared the shared
 * static state. Tests that need a signed-in channel account set the account system property before
 * the activity is built. After setup, and after payment calls, the tests idle the main looper,
 * because those results arrive as posted tasks. The find helper locates the floating icon in the
 * decor view tree, and touch feeds it synthetic gestures.
 */
package com.dalnetia.menghuantingyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalrevex.OppoWonderFulView;
import com.nearme.game.sdk.GameCenterSDK;
import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {
    /**
     * A complete purchase description with name, description, price, order id and user id. The
     * payment test sets it against truncated JSON and against an object that holds only itemName.
     */
    private static final String ITEM = "{\"itemName\":\"金币\",\"itemDesc\":\"100金币\",\"itemPrice\":600,\"orderId\":\"o-1\",\"userId\":\"u-1\"}";

    @Before
    public void setUp() throws Exception {
        // Clears the static state shared by every test in the sandbox, including the message log
        // and the account property, so counts such as the single login start from zero.
        TestSupport.reset();
    }

    /**
     * Depth-first, pre-order search: it returns the view itself if it matches, otherwise the first
     * match among the children in index order, or null when the subtree has none.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void touch(View view, int action, float x, float y) {
        // The event comes from a pool, so it is recycled after dispatch; x and y are taken
        // relative to the view, which is how the drag offsets below are measured.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void gameScreenHostsUnityAndSignsInWithTheChannel() throws Exception {
        // Set before the activity is built, so a channel account named player1 is available during
        // setup.
        System.setProperty(GameCenterSDK.ACCOUNT_PROPERTY, "player1");
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Runs the tasks posted during setup; the login message and the icon are checked only
        // after this.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.findViewById(R.id.unity_root) instanceof ViewGroup);
        // The Unity player view must be the first child of the unity_root container.
        assertEquals(activity.mUnityPlayer, ((ViewGroup) activity.findViewById(R.id.unity_root)).getChildAt(0));

        // Exactly one login message is expected; a repeated sign-in would make the size 2.
        List<String> logins = TestSupport.messagesTo("MainGameLogic", "LianYunLoginSuccess");
        assertEquals(1, logins.size());
        JSONObject user = new JSONObject(logins.get(0));
        assertEquals("oppo", user.getString("platform"));
        assertEquals("player1", user.getString("userName"));
        assertFalse(user.getString("uniqueId").isEmpty());

        OppoWonderFulView icon = find(activity.getWindow().getDecorView(), OppoWonderFulView.class);
        assertNotNull(icon);
        // The icon is expected in the top end corner of its FrameLayout parent.
        assertEquals(Gravity.TOP | Gravity.END, ((FrameLayout.LayoutParams) icon.getLayoutParams()).gravity);
        assertTrue(icon.isShown());
    }

    @Test
    public void noChannelAccountShowsTheMustLogInDialog() {
        // No account property is set, because setUp cleared it.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("您必须登录才可以继续游戏", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Without an account the game receives no login message.
        assertTrue(TestSupport.messagesTo("MainGameLogic", "LianYunLoginSuccess").isEmpty());
    }

    @Test
    public void lifecycleKeysAndTouchesReachUnity() {
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = controller.get();
        UnityPlayer player = activity.mUnityPlayer;
        // The controller pauses and then resumes the activity; the order check below needs the
        // first pause to come before the last resume.
        controller.pause().resume();
        activity.onWindowFocusChanged(true);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(activity.onKeyUp(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_VOLUME_UP)));
        assertTrue(activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
        // The player records each forwarded call as a string: key events as key:action:code, with
        // ACTION_DOWN being 0 and ACTION_UP being 1, and touches as motion:action.
        assertTrue(player.received.containsAll(List.of("pause", "resume", "windowFocusChanged:true",
                "key:0:" + KeyEvent.KEYCODE_VOLUME_UP, "key:1:" + KeyEvent.KEYCODE_VOLUME_UP, "motion:0")));
        // containsAll ignores order, so ordering is checked separately here; lastIndexOf allows
        // for a resume that setup already recorded before the pause.
        assertTrue(player.received.indexOf("pause") < player.received.lastIndexOf("resume"));
    }

    @Test
    public void iconTapOpensLeisurePageAndDragOnlyMovesIt() {
        System.setProperty(GameCenterSDK.ACCOUNT_PROPERTY, "player1");
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        OppoWonderFulView icon = find(activity.getWindow().getDecorView(), OppoWonderFulView.class);

        // A press and a release at the same point count as a tap, which opens the leisure page
        // once.
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_UP, 10, 10);
        assertEquals(1, GameCenterSDK.leisurePageOpens);

        // Position before the drag. Moving from (10,10) to (60,40) should shift the icon 50 right
        // and 30 down, and that release must not count as a tap, so leisurePageOpens stays 1.
        int left = icon.getLeft();
        int top = icon.getTop();
        touch(icon, MotionEvent.ACTION_DOWN, 10, 10);
        touch(icon, MotionEvent.ACTION_MOVE, 60, 40);
        touch(icon, MotionEvent.ACTION_UP, 60, 40);
        assertEquals(1, GameCenterSDK.leisurePageOpens);
        assertEquals(left + 50, icon.getLeft());
        assertEquals(top + 30, icon.getTop());
    }

    @Test
    public void payAnswersTheGameWithTheChannelsResult() throws Exception {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // paid is still false here, so this first purchase is expected to report status -1.
        activity.startPay("gold", ITEM);
        shadowOf(Looper.getMainLooper()).idle();
        // With paid set, the next purchase is expected to report status 0.
        GameCenterSDK.paid = true;
        activity.startPay("gold", ITEM);
        shadowOf(Looper.getMainLooper()).idle();
        // Neither malformed JSON nor a description lacking the other fields may send a callback,
        // so exactly two results are expected.
        activity.startPay("gold", "{not json");
        activity.startPay("gold", "{\"itemName\":\"金币\"}");
        shadowOf(Looper.getMainLooper()).idle();

        List<String> results = TestSupport.messagesTo("IAPManager", "PurchaseCallback");
        assertEquals(2, results.size());
        assertEquals("-1", new JSONObject(results.get(0)).getString("status"));
        assertEquals("0", new JSONObject(results.get(1)).getString("status"));
    }

    @Test
    public void deepLinkIsGivenOutOnceAlsoWhenItComesLater() {
        // The first read returns the launch link and clears it, so the second read gives the empty
        // string.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("dreamgarden://colorbynumber/level?id=7"));
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, link).setup();
        UnityPlayerActivity activity = controller.get();
        assertEquals("dreamgarden://colorbynumber/level?id=7", activity.getWebLinkData());
        assertEquals("", activity.getWebLinkData());

        // A link delivered later through onNewIntent is handed out the same way.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("dreamgarden://colorbynumber/level?id=8")));
        assertEquals("dreamgarden://colorbynumber/level?id=8", activity.getWebLinkData());
        // A link whose host is not colorbynumber is not handed out at all.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("dreamgarden://other/level?id=9")));
        assertEquals("", activity.getWebLinkData());
    }

    @Test
    public void backKeyExitsThroughTheChannelSdk() {
        UnityPlayerActivity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        // Back is consumed and finishes the activity without reaching the player as a key-down.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(activity.isFinishing());
        assertFalse(activity.mUnityPlayer.received.contains("key:0:" + KeyEvent.KEYCODE_BACK));
    }
}
