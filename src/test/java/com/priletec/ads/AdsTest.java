/*
 * Exercises the ads layer through the AdsManager.OnAdsCallback messages the game receives and the
 * views added to the content frame. Most tests use a plain Activity; the first one uses the game
 * activity with an account set. activityWith overrides chosen string resources, which can empty a
 * slot id or narrow the reward list. Ad results are posted to the main looper, so tests idle it,
 * or advance its clock with idleFor to reach retries and refreshes.
 */
package com.priletec.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalnetia.menghuantingyuan.TestSupport;
import com.dalnetia.menghuantingyuan.UnityPlayerActivity;
import com.ixsatra.feature.oo.R;
import com.library.feature_ads_base.util.UtilDevice;
import com.nearme.game.sdk.GameCenterSDK;
import com.priletec.ads.ad.Banner;
import com.priletec.ads.ad.Inter;
import com.priletec.ads.ad.NativeBanner;
import com.priletec.ads.ad.Reward;
import com.priletec.ads.ad.Splash;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private Activity activity;

    /** An activity whose string resources are the app's, but for those a test gives it. */
    public static class StringsActivity extends Activity {
        /**
         * Null until activityWith sets it, so setup runs with the normal resources.
         */
        Resources strings;

        @Override
        public Resources getResources() {
            return strings != null ? strings : super.getResources();
        }
    }

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void idleFor(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static List<String> events() {
        return TestSupport.messagesTo("AdsManager", "OnAdsCallback");
    }

    private static int count(String event) {
        return Collections.frequency(events(), event);
    }

    private static StringsActivity activityWith(Map<Integer, String> strings) {
        StringsActivity activity = Robolectric.buildActivity(StringsActivity.class).setup().get();
        Resources base = activity.getResources();
        // Built on the base assets, metrics and configuration, so only getString differs, and ids
        // absent from the map fall back to the app's values.
        activity.strings = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
            @Override
            public String getString(int id) {
                return strings.containsKey(id) ? strings.get(id) : super.getString(id);
            }
        };
        return activity;
    }

    /** An activity whose native banner and splash slots are empty, so the ad SDK has no fill. */
    private static StringsActivity noFillActivity() {
        return activityWith(Map.of(R.string.native_banner, "", R.string.splash_id, ""));
    }

    private ViewGroup content() {
        return activity.findViewById(android.R.id.content);
    }

    private View lastContentChild() {
        // The newest view added to the content frame, where banners are expected to appear.
        return content().getChildAt(content().getChildCount() - 1);
    }

    /** What the game hears from the ads while the main looper runs what the call posted. */
    private static List<String> heard(Runnable call) {
        // events() builds a new list on each call, so the sublist starting at the earlier size
        // holds only the events added during the call and the idle.
        int before = events().size();
        call.run();
        idle();
        return events().subList(before, events().size());
    }

    @Test
    public void onTheGameScreenEachShownAdPlaysThroughAndTheGameHearsIt() {
        System.setProperty(GameCenterSDK.ACCOUNT_PROPERTY, "player1");
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AdsManager ads = AdsManager.instance();
        // Nothing is loaded before postInitAds.
        assertFalse(ads.postHasInterstitial(game));
        assertFalse(ads.postHasRewardVideo(game));
        // Init reports success and two reward loads, all of which arrive only once the looper
        // runs.
        assertEquals(List.of("INIT_SUCCEED", "REWARD_LOADED", "REWARD_LOADED"), heard(() -> ads.postInitAds(game)));
        assertTrue(ads.postHasInterstitial(game));
        assertTrue(ads.postHasRewardVideo(game, "shop"));

        List<String> closed = List.of("INTERSTITIAL_OPEN", "INTERSTITIAL_CLOSE");
        assertEquals(closed, heard(() -> ads.postShowInterstitial(game, "level_end")));
        // A second interstitial plays the same way, so one is ready again after closing.
        assertEquals(closed, heard(() -> ads.postShowInterstitial(game, "level_end")));
        // Each watched reward ends with REWARD_LOADED, so the next show finds one ready.
        List<String> watched = List.of("REWARD_SHOW", "REWARD_OPEN", "REWARD_COMPLETE", "REWARD_LOADED");
        assertEquals(watched, heard(() -> ads.postShowRewardVideo(game, "shop")));
        assertEquals(watched, heard(() -> ads.postShowRewardVideo(game, "home")));
        assertEquals(List.of("BANNER_LOADED", "BANNER_IMPRESSION"), heard(() -> ads.showBanner(game, false)));
        assertEquals(List.of("SPLASH_IMPRESSION"), heard(() -> new Splash(game).fetchSplashAd()));
    }

    @Test
    public void interstitialFailuresRetryThreeTimesThenEachCheckReloads() {
        // An empty slot id makes every load fail.
        Inter inter = new Inter(activity, "");
        idle();
        // Timeline: the first failure comes at once and nothing more by 2 s; the loop then
        // advances 3 s at a time (5, 8 and 11 s) and expects one more failure each time, for three
        // retries.
        assertEquals(1, count("INTERSPAGE_FAILED"));
        idleFor(2);
        assertEquals(1, count("INTERSPAGE_FAILED"));
        for (int retry = 1; retry <= 3; retry++) {
            idleFor(3);
            assertEquals(1 + retry, count("INTERSPAGE_FAILED"));
        }
        // After three retries nothing loads by itself, even 30 s later.
        idleFor(30);
        assertEquals(4, count("INTERSPAGE_FAILED"));
        // hasInter answering false starts a new load, whose failure appears after the next idle.
        assertFalse(inter.hasInter());
        idle();
        assertEquals(5, count("INTERSPAGE_FAILED"));
    }

    @Test
    public void rewardOfAnUnknownLocationIsTheBaseOne() {
        AdsManager ads = AdsManager.instance();
        ads.postInitAds(activity);
        // Loads finish only when the looper runs, so nothing is ready right after init.
        assertFalse(ads.postHasRewardVideo(activity));
        idle();
        assertTrue(ads.postHasRewardVideo(activity));
        // home has no slot of its own and takes the base reward. runOneTask runs only the show,
        // leaving the reload queued, so home and base read false while shop is still ready.
        ads.postShowRewardVideo(activity, "home");
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertFalse(ads.postHasRewardVideo(activity, "home"));
        assertFalse(ads.postHasRewardVideo(activity, "base"));
        assertTrue(ads.postHasRewardVideo(activity, "shop"));
        idle();
        assertEquals(1, count("REWARD_COMPLETE"));
        assertTrue(ads.postHasRewardVideo(activity, "home"));
    }

    @Test
    public void aRewardListOfOneEntryServesOnlyItsLocation() {
        // With only a shop entry, home gets no fallback.
        Activity shopOnly = activityWith(Map.of(R.string.reward_id, "shop:reward_shop_slot"));
        AdsManager ads = AdsManager.instance();
        ads.postInitAds(shopOnly);
        idle();
        assertTrue(ads.postHasRewardVideo(shopOnly, "shop"));
        assertFalse(ads.postHasRewardVideo(shopOnly, "home"));
    }

    @Test
    public void rewardCloseTellsWhetherTheRewardWasEarned() {
        Reward reward = new Reward(activity, "reward_slot");
        idle();
        // The video completes when the looper runs, giving one REWARD_COMPLETE.
        reward.showRewardVideo(activity);
        idle();
        assertEquals(1, count("REWARD_COMPLETE"));
        // A user who closes the next video early.
        reward.onVideoPlayStart();
        // Closing right after start gives REWARD_CLOSE and no second REWARD_COMPLETE.
        reward.onVideoPlayClose(0);
        assertEquals(1, count("REWARD_COMPLETE"));
        assertEquals(1, count("REWARD_CLOSE"));
    }

    @Test
    public void bannerGoesToTheTopOrBottomAndHides() {
        AdsManager ads = AdsManager.instance();
        ads.postInitAds(activity);
        // true places the banner at the top.
        ads.showBanner(activity, true);
        idle();
        assertEquals(1, count("BANNER_LOADED"));
        ViewGroup banner = (ViewGroup) lastContentChild();
        assertEquals("广告", ((TextView) banner.getChildAt(0)).getText().toString());
        assertEquals(Gravity.TOP | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        // Showing again reuses the same container and only moves it to the bottom.
        ads.showBanner(activity, false);
        idle();
        assertEquals(banner, lastContentChild());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);

        // Hiding empties the container but leaves it in the content frame.
        ads.hideBanner();
        idle();
        assertEquals(0, banner.getChildCount());

        // Shown again before the hide has run: the banner comes back.
        ads.showBanner(activity, false);
        ads.hideBanner();
        ads.showBanner(activity, false);
        idle();
        // After the queued tasks run, the last show wins and the container holds one child again.
        assertEquals(1, ((ViewGroup) lastContentChild()).getChildCount());
    }

    @Test
    public void nativeBannerShowsAtTheBottomAndRefreshesUntilReset() {
        NativeBanner nativeBanner = new NativeBanner(activity, new Banner(activity), true);
        idle();
        nativeBanner.showNativeBanner();
        idle();
        View view = activity.findViewById(R.id.native_ad_container);
        assertEquals("广告", ((TextView) view.findViewById(R.id.title_tv)).getText().toString());
        assertEquals("native_banner_slot", ((TextView) view.findViewById(R.id.desc_tv)).getText().toString());
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        assertEquals(Gravity.BOTTOM, params.gravity);
        // 80 dp converted to pixels through UtilDevice.dip2px.
        assertEquals(UtilDevice.dip2px(activity, 80), params.height);

        // A one-element array, so the anonymous listener can increment it.
        int[] attached = {0};
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                attached[0]++;
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        // The listener was added while the view was already attached, so a count of 1 means a
        // refresh detached and re-attached it once within 3 s. BANNER_LOADED stays 0, showing the
        // backup Banner was not used.
        idleFor(3);
        assertEquals(1, attached[0]);
        assertEquals(0, count("BANNER_LOADED"));

        // Hiding with true removes the view and stops refreshes: 30 s later it is still detached
        // with no new attach.
        nativeBanner.hideNativeBanner(true);
        idle();
        assertNull(view.getParent());
        idleFor(30);
        assertNull(view.getParent());
        assertEquals(1, attached[0]);

        // The second of two shows finds no ad ready: the released one is taken down until the next comes.
        nativeBanner.showNativeBanner();
        nativeBanner.showNativeBanner();
        idle();
        assertNull(view.getParent());
        // Within 3 s the next ad puts the same view back into the content frame.
        idleFor(3);
        assertEquals(activity.findViewById(android.R.id.content), view.getParent());
    }

    @Test
    public void nativeBannerWithoutFillShowsTheBackupBannerOncePerReset() {
        StringsActivity noFill = noFillActivity();
        // The backup banner loads once. Over the next 10 s the refreshes do not load it again, and
        // no native container is added.
        NativeBanner nativeBanner = new NativeBanner(noFill, new Banner(noFill), true);
        idle();
        nativeBanner.showNativeBanner();
        idle();
        assertEquals(1, count("BANNER_LOADED"));
        idleFor(5);
        idleFor(5);
        assertEquals(1, count("BANNER_LOADED"));
        assertNull(noFill.findViewById(R.id.native_ad_container));

        // After a reset hide, the next show may fall back to the backup once more.
        nativeBanner.hideNativeBanner(true);
        idle();
        nativeBanner.showNativeBanner();
        idle();
        assertEquals(2, count("BANNER_LOADED"));
    }

    @Test
    public void splashRequestsOneAtATimeAndReportsTheOutcome() {
        Splash noFillSplash = new Splash(noFillActivity());
        // Two fetches before idling give one failure, because the second fetch is dropped while
        // the first is pending.
        noFillSplash.fetchSplashAd();
        noFillSplash.fetchSplashAd();
        idle();
        assertEquals(1, count("SPLASH_FAILED"));
        // Once the first request has finished, a new fetch runs again.
        noFillSplash.fetchSplashAd();
        idle();
        assertEquals(2, count("SPLASH_FAILED"));

        // With fill, each fetch made after the previous one finished gives an impression.
        Splash splash = new Splash(activity);
        splash.fetchSplashAd();
        idle();
        splash.fetchSplashAd();
        idle();
        assertEquals(2, count("SPLASH_IMPRESSION"));
    }
}
