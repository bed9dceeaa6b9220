/*
 * Tests the IronSource banner, interstitial and rewarded video adapters the way the mediation host
 * uses them, with AdServer holding banner creatives under the app key and the others under
 * instance ids. Line items come from item(), which always carries the same app key plus an
 * optional instance id and banner size. Besides the order of load, show and click events, the
 * tests check that callbacks from the single IronSource SDK reach only the adapter of their own
 * instance, and that adapters stop getting them after close or destroy. Adapters built with a
 * non-Activity context must fail at once with an invalid request error. IsRec extends the shared
 * recorder so it keeps error messages and null reward items.
 */
package com.tornerel.ads.core.custom;

import static com.tornerel.ads.core.custom.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.IronSource;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.mediation.banner.IronSourceBanner;
import com.tornerel.ads.mediation.interstitial.IronSourceInterstitial;
import com.tornerel.ads.mediation.rewardedvideo.IronSourceRewardedVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import standin.AdServer;

/** Each IronSource adapter driven as the mediation host drives it, against the stand-in SDK. */
@RunWith(RobolectricTestRunner.class)
public class IronSourceAdaptersTest {
    // IronSource takes one app key per process; banners are served under it.
    private static final String APP = "app";
    /**
     * The record expected when an adapter gets the application context: code 1 with the adapters'
     * message. It is asserted with no idle, so this failure is reported synchronously inside
     * loadAd.
     */
    private static final String NOT_ACTIVITY = "failed:1:Invalid Request | Context Is Not Activity";

    /**
     * Application context, used only to build adapters that must refuse to load.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Records events, including error messages and raw reward items.
     */
    private final IsRec rec = new IsRec();
    private Activity activity;

    @Before
    public void setUp() {
        AdServer.clear();
        activity = activity();
    }

    @After
    public void tearDown() {
        AdServer.clear();
    }

    @Test
    public void bannerTakesItsSizeLoadsShowsClicksAndIsDestroyed() {
        // Every BannerAdSize is checked before any load: the adapter's view is a container whose
        // first child is the banner, sized in pixels from the size's dp width and height.
        for (BannerAdSize size : BannerAdSize.values()) {
            View view = ((ViewGroup) new IronSourceBanner(activity, item(null, size)).getAdView())
                    .getChildAt(0);
            // The size name is the failure message, so a mismatch names the size that broke; the
            // values are compared as "widthxheight" strings.
            assertEquals(size.name(), dp(size.getWidth()) + "x" + dp(size.getHeight()),
                    view.getLayoutParams().width + "x" + view.getLayoutParams().height);
        }

        // Banners are served by app key, so the creative goes under APP, and item(null, ...)
        // passes no instance id.
        AdServer.put(APP, creative());
        CustomBanner ad = new IronSourceBanner(activity, item(null, BannerAdSize.BANNER_320_50));
        ad.setAdListener(rec);
        ad.loadAd();
        idle();
        assertEquals(asList("loaded"), rec.events);
        ViewGroup container = (ViewGroup) ad.getAdView();
        View banner = container.getChildAt(0);
        attach(activity, container);
        idle(500);
        // Shown arrives only after the container is attached and idle(500) has run, not at load.
        assertEquals(asList("loaded", "shown"), rec.events);
        banner.performClick(); // the SDK's banner view takes the click, not the container
        idle();
        assertEquals(asList("loaded", "shown", "clicked"), rec.events);
        ad.destroy();
        // destroy takes the SDK banner out of the container, and the click after it adds no event,
        // so the listener is cut off as well.
        assertNull(banner.getParent());
        banner.performClick();
        idle();
        assertEquals(3, rec.events.size());

        IsRec other = new IsRec();
        // Built with the application context and no size, so the load is refused before any
        // request.
        CustomBanner notActivity = new IronSourceBanner(app, item(null, null));
        notActivity.setAdListener(other);
        notActivity.loadAd();
        assertEquals(asList(NOT_ACTIVITY), other.events);
    }

    @Test
    public void interstitialsGetOnlyTheirInstancesCallbacksAndLeaveOnClose() {
        // i1 serves an ad that clicks during show; i2 loads but fails to show. Both go through the
        // one IronSource SDK, so each adapter must keep only the callbacks for its own instance
        // id.
        AdServer.put("i1", creative("click", "true"));
        AdServer.put("i2", creative("show_error", "true"));
        IsRec other = new IsRec();
        CustomInterstitial first = interstitial("i1", rec);
        CustomInterstitial second = interstitial("i2", other);
        first.loadAd();
        second.loadAd();
        idle();
        assertTrue(first.isReady());
        first.show(activity);
        idle();
        assertEquals(asList("loaded", "shown", "clicked", "closed"), rec.events);
        // The second adapter saw only its own load, none of the first one's show events.
        assertEquals(asList("loaded"), other.events);
        // Showing used up the first ad.
        assertFalse(first.isReady());

        second.show(activity); // a failed show ends the show as a close
        idle();
        assertEquals(asList("loaded", "closed"), other.events);
        // The first recorder still holds four events, so the second adapter's close did not reach
        // it.
        assertEquals(4, rec.events.size());

        first.loadAd(); // unregistered since its close: the result no longer reaches it
        idle();
        assertEquals(4, rec.events.size());
    }

    @Test
    public void rewardedVideosRewardWithNullItemKeepToTheirInstanceAndLeaveOnClose() {
        // r1 plays a video and clicks; r2 fails to show, as in the interstitial test.
        AdServer.put("r1", creative("video", "true", "click", "true"));
        AdServer.put("r2", creative("show_error", "true"));
        IsRec other = new IsRec();
        CustomRewardedVideo first = rewardedVideo("r1", rec);
        CustomRewardedVideo second = rewardedVideo("r2", other);
        first.loadAd();
        second.loadAd();
        idle();
        assertTrue(first.isReady());
        first.show(activity);
        idle();
        // The reward arrives with a null item, which IsRec records as "rewarded:null".
        assertEquals(asList("loaded", "shown", "videoStarted", "videoCompleted", "rewarded:null",
                "clicked", "closed"), rec.events);
        assertEquals(asList("loaded"), other.events);

        second.show(activity);
        idle();
        assertEquals(asList("loaded", "closed"), other.events);
        first.loadAd();
        idle();
        // Still seven events: after its close, the reload of r1 no longer reaches the first
        // adapter.
        assertEquals(7, rec.events.size());
    }

    @Test
    public void destroyedAdsLeaveTheirInstancesCallbacks() {
        AdServer.put("i3", creative());
        AdServer.put("r3", creative());
        // Both adapters here share rec. pending is destroyed before its load can finish, destroyed
        // after its load; next's load and show of r3 go to a fresh recorder, so rec must hold only
        // the one load of destroyed.
        CustomInterstitial pending = interstitial("i3", rec);
        pending.loadAd();
        pending.destroy();
        CustomRewardedVideo destroyed = rewardedVideo("r3", rec);
        destroyed.loadAd();
        idle();
        destroyed.destroy(); // loaded, never shown
        CustomRewardedVideo next = rewardedVideo("r3", new IsRec());
        next.loadAd();
        idle();
        next.show(activity);
        idle();
        assertEquals(asList("loaded"), rec.events);
    }

    @Test
    public void lifecycleForwardsResumeAndPauseToIronSource() {
        // Resume hands the activity to IronSource and pause clears it, checked through
        // IronSource.getResumedActivity.
        LifecycleListener lifecycle = interstitial("i1", rec).getLifecycleListener();
        lifecycle.onResume(activity);
        assertSame(activity, IronSource.getResumedActivity());
        lifecycle.onPause(activity);
        assertNull(IronSource.getResumedActivity());
        // Built without an Activity, the adapter uses no IronSource and needs no events.
        CustomAd notActivity = new IronSourceRewardedVideo(app, item("r1", null));
        assertNull(notActivity.getLifecycleListener());
    }

    @Test
    public void loadFailuresReachTheHostAsAdErrors() {
        // No creative under "nothing" gives no fill, and an empty instance id is refused as a
        // missing id. Each message joins the mapped error name with IronSource's own code and
        // text.
        interstitial("nothing", rec).loadAd();
        rewardedVideo("", rec).loadAd();
        CustomBanner banner = new IronSourceBanner(activity, item(null, BannerAdSize.BANNER_320_50));
        banner.setAdListener(rec);
        banner.loadAd(); // no creative under the app key
        idle();
        // All three failures come through after idle, in the order the loads were made.
        assertEquals(asList("failed:2:No Fill | [3] No fill",
                "failed:1:Invalid Request | [2] Missing instance id",
                "failed:2:No Fill | [3] No fill"), rec.events);

        IsRec other = new IsRec();
        // Interstitial and rewarded video built with the application context fail synchronously,
        // like the banner.
        CustomInterstitial interstitial = new IronSourceInterstitial(app, item("i1", null));
        interstitial.setAdListener(other);
        interstitial.loadAd();
        CustomRewardedVideo rewardedVideo = new IronSourceRewardedVideo(app, item("r1", null));
        rewardedVideo.setAdListener(other);
        rewardedVideo.loadAd();
        assertEquals(asList(NOT_ACTIVITY, NOT_ACTIVITY), other.events);
    }

    /** Also takes IronSource's null reward item, and keeps the error's message. */
    private static class IsRec extends Rec {
        @Override
        public void onRewarded(RewardedVideoAd.RewardItem r) {
            // String concatenation prints a null item as "null", so a null reward is recorded
            // without calling any getter.
            events.add("rewarded:" + r);
        }

        @Override
        public void onAdFailedToLoad(AdError e) {
            // Keeps the message as well as the code, because the not-Activity and missing-id
            // failures share code 1 and differ only in message.
            events.add("failed:" + e.getCode() + ":" + e.getMessage());
        }
    }

    /**
     * Builds an interstitial with the test activity, the given instance id and no banner size, and
     * sets the listener before any load.
     */
    private CustomInterstitial interstitial(String instanceId, Rec listener) {
        CustomInterstitial ad = new IronSourceInterstitial(activity, item(instanceId, null));
        ad.setAdListener(listener);
        return ad;
    }

    private CustomRewardedVideo rewardedVideo(String instanceId, Rec listener) {
        CustomRewardedVideo ad = new IronSourceRewardedVideo(activity, item(instanceId, null));
        ad.setAdListener(listener);
        return ad;
    }

    /**
     * Converts dp to pixels for the activity, to compare with banner layout params.
     */
    private int dp(int dp) {
        return ScreenUtil.dp2px(activity, dp);
    }

    /**
     * Line item with the shared app key and the given instance id; a null id is still stored under
     * instance_id, and header bidding is off.
     */
    private static ILineItem item(String instanceId, final BannerAdSize size) {
        final Map<String, String> extras = new HashMap<>();
        extras.put("app_key", APP);
        extras.put("instance_id", instanceId);
        return new ILineItem() {
            public Map<String, String> getServerExtras() { return extras; }
            public boolean isHeaderBidding() { return false; }
            public BannerAdSize getBannerAdSize() { return size; }
        };
    }
}
