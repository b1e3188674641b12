/*
 * Robolectric checks of the first-run path from the launcher: SplashActivity shows a
 * PermissionAccessPop, allow stores consent in SPFUtils, asks for phone permission, starts the SDK
 * and hands over to UnityPlayerActivity, while reject closes the splash with nothing started.
 * Other tests show when the pop is skipped (an earlier shown flag, an empty channel, an
 * attribution file) and that KKApplication.onCreate starts the SDK just after consent is stored.
 * ThinkingData events are read back from TDAnalytics.tracked as "name json" strings.
 */
package com.dalnetia.menghuantingyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalnetia.menghuantingyuan.thirdparty.PermissionConfig;
import com.dalnetia.menghuantingyuan.thirdparty.SPFUtils;
import com.dalnetia.menghuantingyuan.view.PermissionAccessPop;
import com.priletec.ads.KKApplication;
import com.priletec.analytics.Analytics;
import com.tq.bm3.tdanalysis.TDAnalytics;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /** Starts the launcher activity as Android does: the one the manifest names for MAIN. */
    private SplashActivity launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Fails here if the manifest's MAIN launcher stops pointing at SplashActivity.
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        // setup drives the activity through create, start and resume, so the splash's start-up
        // code has run before the test goes on.
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    private PermissionAccessPop awaitPop() throws InterruptedException {
        // The pop appears after posted work, so the main looper is idled until a popup window
        // exists or the 20000 limit runs out.
        TestSupport.idleUntil(() -> shadowOf(app).getLatestPopupWindow() != null, 20000);
        // The cast fails if the latest popup is some other window.
        return (PermissionAccessPop) shadowOf(app).getLatestPopupWindow();
    }

    private Intent assertWentToGame(SplashActivity splash) {
        // Taking the next started activity removes it from the queue, so a second call would see
        // the one after it.
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(UnityPlayerActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return next;
    }

    @Test
    public void firstLaunchAsksConsentAndAllowReachesTheGame() throws Exception {
        // The manifest's application class must be KKApplication, which holds the SDK start flag
        // read below.
        assertTrue(app instanceof KKApplication);
        SplashActivity splash = launch();
        PermissionAccessPop pop = awaitPop();
        assertTrue(pop.isShowing());
        View content = pop.getContentView();
        // Without a config whose promission is 1, the reject option stays hidden.
        assertEquals(View.GONE, content.findViewById(R.id.tv_reject).getVisibility());

        content.findViewById(R.id.btn_allow).performClick();
        // Allow records consent at once, before the permission answer comes back.
        assertTrue(SPFUtils.getShowPermission(app));
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        // 101 is PermissionUtil.REQUEST_CODE, and the splash must wait for that answer before
        // leaving.
        assertEquals(101, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains("android.permission.READ_PHONE_STATE"));
        assertFalse(splash.isFinishing());

        // Two denials, one per permission in PermissionUtil.PERMISSIONS; the flow still goes on to
        // the game.
        splash.onRequestPermissionsResult(101, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertFalse(pop.isShowing());
        assertTrue(KKApplication.initSdkSuc);
        // Exactly one event, SysAuthorize with result 1, is expected even though both permissions
        // were denied.
        assertEquals(1, TDAnalytics.tracked.size());
        assertEquals("SysAuthorize {\"result\":1}", TDAnalytics.tracked.get(0));
        Intent handOver = assertWentToGame(splash);
        // The hand-over intent is reused to start the game as the splash asked.
        UnityPlayerActivity game = Robolectric.buildActivity(UnityPlayerActivity.class, handOver).setup().get();
        // The game's UnityPlayer view must be the first child of the unity_root layout.
        assertEquals(game.mUnityPlayer, ((ViewGroup) game.findViewById(R.id.unity_root)).getChildAt(0));
    }

    @Test
    public void allowWithPhoneStateGrantedGoesOnAtOnce() throws Exception {
        // With phone state already granted, allow must request nothing, even though storage is
        // still not granted.
        shadowOf(app).grantPermissions("android.permission.READ_PHONE_STATE");
        SplashActivity splash = launch();
        awaitPop().getContentView().findViewById(R.id.btn_allow).performClick();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        assertEquals("SysAuthorize {\"result\":1}", TDAnalytics.tracked.get(0));
        assertWentToGame(splash);
    }

    @Test
    public void rejectClosesTheSplashAndStartsNothing() throws Exception {
        SplashActivity splash = launch();
        PermissionAccessPop pop = awaitPop();
        // The reject view is hidden in this pop, so the private listener is read by reflection and
        // its reject call made directly.
        Field listener = PermissionAccessPop.class.getDeclaredField("listener");
        listener.setAccessible(true);
        ((PermissionAccessPop.IPermissionAccessListener) listener.get(pop)).onClickReject();
        assertTrue(splash.isFinishing());
        assertFalse(pop.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
        // Rejecting must not start the SDK.
        assertFalse(KKApplication.initSdkSuc);
    }

    @Test
    public void configWithPromissionOneOffersRejectAndLinksOpenPages() throws Exception {
        SplashActivity splash = launch();
        PermissionConfig config = new PermissionConfig();
        config.promission = 1;
        // A pop built by hand over the running splash with promission 1, to reach the option the
        // default pop hides.
        PermissionAccessPop pop = new PermissionAccessPop(splash, config);
        boolean[] rejected = {false};
        pop.setClickListener(new PermissionAccessPop.IPermissionAccessListener() {
            @Override
            public void onClickReject() {
                rejected[0] = true;
            }

            @Override
            public void onClickAllow() {
            }
        });
        View content = pop.getContentView();
        TextView reject = content.findViewById(R.id.tv_reject);
        assertEquals(View.VISIBLE, reject.getVisibility());
        reject.performClick();
        assertTrue(rejected[0]);

        TextView text = content.findViewById(R.id.tv_content);
        // The consent text carries exactly two clickable spans; the first must open the privacy
        // page and the second the agreement page.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // Clears what the splash started, so the next started activity is the one each span opens.
        shadowOf(splash).clearNextStartedActivities();
        links[0].onClick(text);
        assertEquals("http://www.app-site.example/privacy.html", shadowOf(splash).getNextStartedActivity().getDataString());
        links[1].onClick(text);
        assertEquals("http://www.app-site.example/agreement.html", shadowOf(splash).getNextStartedActivity().getDataString());
    }

    @Test
    public void secondLaunchSkipsThePop() {
        // The shown flag in the permission_access preferences, not the SPFUtils file, makes the
        // splash skip the pop; commit writes it before launch.
        app.getSharedPreferences("permission_access", 0).edit().putBoolean("pop_permission_showed", true).commit();
        SplashActivity splash = launch();
        // Checked straight after setup, with no idling.
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertWentToGame(splash);
    }

    @Test
    public void emptyChannelSkipsThePop() throws Exception {
        // Edits the package info Robolectric serves before launch, so the splash reads an empty
        // CHANNEL_NAME.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("CHANNEL_NAME", "");
        SplashActivity splash = launch();
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertWentToGame(splash);
    }

    @Test
    public void oldInstallSkipsThePopAndRecordsIt() throws Exception {
        // A new AdjustAttribution file in the files directory marks an older install.
        assertTrue(new File(app.getFilesDir(), "AdjustAttribution").createNewFile());
        SplashActivity splash = launch();
        assertNull(shadowOf(app).getLatestPopupWindow());
        assertWentToGame(splash);
        // The skip also writes the shown flag into permission_access.
        assertTrue(app.getSharedPreferences("permission_access", 0).getBoolean("pop_permission_showed", false));
    }

    @Test
    public void applicationStartsSdkOnlyOnceConsentWasGiven() throws Exception {
        // onCreate is called again by hand; with no consent stored it must leave the SDK
        // unstarted.
        app.onCreate();
        assertFalse(KKApplication.initSdkSuc);
        SPFUtils.setShowPermission(app, true);
        // Once SPFUtils reports consent, another onCreate starts the SDK.
        app.onCreate();
        assertTrue(KKApplication.initSdkSuc);
        // The event passes through Analytics and ZEventManager to TDAnalytics and must be the
        // first one recorded.
        Analytics.instance().logThinkingDataEvent("Start", new JSONObject());
        assertEquals("Start {}", TDAnalytics.tracked.get(0));
    }
}
