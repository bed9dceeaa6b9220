/*
 * Drives each Google mediation adapter through load, show and its callbacks the way the host does,
 * with creatives registered in AdServer under ad unit keys and every callback recorded as a string
 * in a shared Rec. Each test registers a creative, or none for the no-fill cases, builds an
 * adapter from a line item for that key, sets the listener, calls loadAd and then idles before
 * asserting. Native and feed tests also build host layouts, attach the returned ad view to the
 * activity and click host views to check that the adapter bound them to the SDK view. AdServer is
 * cleared before and after each test, so a creative never carries over between tests.
 */
package com.tornerel.ads.core.custom;

import static com.tornerel.ads.core.custom.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.tracker.contentinfo.NativeData;
import com.tornerel.ads.mediation.feedlist.AdxFeedList;
import com.tornerel.ads.mediation.interstitial.AdMobInterstitial;
import com.tornerel.ads.mediation.interstitial.AdxInterstitial;
import com.tornerel.ads.mediation.nativead.AdxNative;
import com.tornerel.ads.mediation.rewardedvideo.AdxRewardedVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.AdServer;

/** Each Google adapter driven as the mediation host drives it, against the stand-in SDK. */
@RunWith(RobolectricTestRunner.class)
public class GoogleAdaptersTest {
    /**
     * Icon URL that points at no file; the native test only compares it with getIconUrl, so the
     * string has to pass through unchanged.
     */
    private static final String ICON = "file:///nonexistent/icon.png";

    /**
     * Application context the Google adapters are built with; only show and the native view code
     * receive the activity.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Records every listener callback in order, and tests compare the whole events list, so one
     * extra or missing callback fails the assertion.
     */
    private final Rec rec = new Rec();
    /**
     * A fresh activity from TestSupport for each test, used to show ads and to attach ad views.
     */
    private Activity activity;

    @Before
    public void setUp() {
        // Clearing first drops creatives from any earlier test, so a key such as "unit" fills only
        // if this test put it.
        AdServer.clear();
        activity = activity();
    }

    @After
    public void tearDown() {
        AdServer.clear();
    }

    @Test
    public void adMobInterstitialLoadsShowsAndAppliesMuteBeforeLoadAndShow() {
        AdServer.put("unit", creative());
        CustomInterstitial ad = new AdMobInterstitial(app, lineItem("unit"));
        ad.setAdListener(rec);
        // The ad config asks for mute, and the app-wide flag is forced off first, so the next
        // assertion can pass only if loadAd set it.
        ad.setAdConfig(new AdConfig().setMuted(true));
        MobileAds.setAppMuted(false);
        ad.loadAd();
        // Checked straight after loadAd and before idle, so the mute is applied synchronously when
        // the load starts.
        assertTrue(MobileAds.isAppMuted());
        idle();
        assertTrue(ad.isReady());
        MobileAds.setAppMuted(false); // another ad changed the app-wide flag meanwhile
        ad.show(activity);
        // Muted again after the flag was cleared, so show reapplies the ad's own mute setting and
        // does not rely on the flag set during load.
        assertTrue(MobileAds.isAppMuted());
        idle();
        // Exactly these three events in this order: no failure, click or duplicate callback.
        assertEquals(asList("loaded", "shown", "closed"), rec.events);
    }

    @Test
    public void adMobInterstitialWithoutCreativeFailsWithNoFill() {
        // Nothing is put under "empty", so the request has nothing to serve.
        CustomInterstitial ad = new AdMobInterstitial(app, lineItem("empty"));
        ad.setAdListener(rec);
        ad.loadAd();
        idle();
        // A single event with the no-fill code; another AdError code or any extra callback fails
        // the test.
        assertEquals(asList("failed:" + AdError.CODE_NO_FILL), rec.events);
        assertFalse(ad.isReady());
    }

    @Test
    public void adxInterstitialLoadsAndShowsThroughPublisherRequest() {
        // Same flow as the AdMob case but through the Adx adapter; no ad config is set, so mute is
        // not checked here.
        AdServer.put("adx", creative());
        CustomInterstitial ad = new AdxInterstitial(app, lineItem("adx"));
        ad.setAdListener(rec);
        ad.loadAd();
        idle();
        assertTrue(ad.isReady());
        ad.show(activity);
        idle();
        assertEquals(asList("loaded", "shown", "closed"), rec.events);
    }

    @Test
    public void adxNativeFillsLayoutReportsImpressionAndClick() {
        // The creative carries title, body, call to action, advertiser and icon URL, each expected
        // both in NativeData and in the host's views.
        AdServer.put("nat", creative("title", "T", "body", "B", "cta", "Go",
                "advertiser", "Adv", "icon", ICON));
        CustomNative ad = new AdxNative(app, lineItem("nat"));
        ad.setAdListener(rec);
        ad.loadAd();
        idle();
        assertEquals(asList("loaded"), rec.events);
        // The creative has no video field, so the type is LARGE_IMAGE; the reload below sets video
        // and expects VIDEO.
        assertEquals(FeedType.LARGE_IMAGE, ad.getFeedType());
        NativeData data = ad.getNativeData();
        assertEquals(asList("T", "B", "Go", "Adv", ICON), asList(data.getTitle(), data.getBody(),
                data.getCallToAction(), data.getAdvertiser(), data.getIconUrl()));

        // Each host view is added to root and then passed to the builder by role; the adapter
        // fills them from the creative.
        LinearLayout root = new LinearLayout(activity);
        TextView title = add(root, new TextView(activity));
        TextView body = add(root, new TextView(activity));
        TextView cta = add(root, new TextView(activity));
        TextView advertiser = add(root, new TextView(activity));
        ImageView icon = add(root, new ImageView(activity));
        attach(activity, ad.getAdView(new NativeAdLayout.Builder(root).setTitleView(title)
                .setBodyView(body).setCallToActionView(cta).setAdvertiserView(advertiser)
                .setIconView(icon).build()));
        // The text views already show the creative's text with no idle in between, so getAdView
        // fills them during the call.
        assertEquals(asList("T", "B", "Go", "Adv"), asList(title.getText().toString(),
                body.getText().toString(), cta.getText().toString(),
                advertiser.getText().toString()));
        // The shown event is asserted only after attaching and idle(500), not at load, so the
        // impression depends on the attached view.
        idle(500);
        assertEquals(asList("loaded", "shown"), rec.events);
        assertTrue(icon.performClick()); // the icon view was handed to the SDK view
        // The click reaches the listener without any idle.
        assertEquals(asList("loaded", "shown", "clicked"), rec.events);

        // Replaces the creative under the same key and loads again on the same adapter; "video"
        // set to "true" must switch the reported type to VIDEO.
        AdServer.put("nat", creative("title", "V", "video", "true"));
        ad.loadAd();
        idle();
        assertEquals(FeedType.VIDEO, ad.getFeedType());
        ad.destroy();
    }

    @Test
    public void adxFeedListReportsLoadedOnceFillsViewAndNamesClickedFeed() {
        AdServer.put("feed", creative("title", "F", "video", "true"));
        CustomFeedList<UnifiedNativeAd> many = new AdxFeedList(app, lineItem("feed"));
        many.setFeedAdListener(rec);
        // Asks for three ads from one key; the assertion accepts one to three, so the count is an
        // upper bound.
        many.setCount(3);
        many.loadAd();
        idle(500);
        // A single loaded event for the whole batch, not one per ad.
        assertEquals(asList("loaded"), rec.events);
        int got = many.getFeedList().size();
        assertTrue(got >= 1 && got <= 3);

        // A second adapter with its own recorder and a count of one, so the click below can be
        // traced to a single feed.
        Rec one = new Rec();
        CustomFeedList<UnifiedNativeAd> ad = new AdxFeedList(app, lineItem("feed"));
        ad.setFeedAdListener(one);
        ad.setCount(1);
        ad.loadAd();
        idle();
        Feed<UnifiedNativeAd> feed = ad.getFeedList().get(0);
        // getFeedType works per ad; here it is VIDEO from the creative's video field.
        assertEquals(FeedType.VIDEO, ad.getFeedType(feed.getAd()));
        FrameLayout root = new FrameLayout(activity);
        TextView title = add(root, new TextView(activity));
        // getView takes the ad, the chosen type and the host layout, and fills the title from the
        // creative.
        attach(activity, ad.getView(feed.getAd(), FeedType.VIDEO,
                new NativeAdLayout.Builder(root).setTitleView(title).build()));
        assertEquals("F", title.getText().toString());
        assertTrue(title.performClick());
        // Feed lists report the click as feedClicked through the feed listener.
        assertEquals(asList("loaded", "feedClicked"), one.events);
        // The recorder keeps the Feed passed with the click, and assertSame requires the very
        // instance the list returned.
        assertSame(feed, one.feeds.get(0));
        ad.destroy();
    }

    @Test
    public void adxFeedListWithoutCreativeFailsWithNoFill() {
        CustomFeedList<UnifiedNativeAd> ad = new AdxFeedList(app, lineItem("empty"));
        ad.setFeedAdListener(rec);
        ad.loadAd();
        idle();
        // Without a creative the feed list fails with no fill and still returns an empty list
        // rather than null.
        assertEquals(asList("failed:" + AdError.CODE_NO_FILL), rec.events);
        assertTrue(ad.getFeedList().isEmpty());
    }

    @Test
    public void adxRewardedVideoRewardsWithCreativesTypeAndAmount() {
        // Reward type and amount come from the creative; the recorder formats them as
        // rewarded:type:amount.
        AdServer.put("rv", creative("reward_type", "coins", "reward_amount", "5"));
        CustomRewardedVideo ad = new AdxRewardedVideo(app, lineItem("rv"));
        ad.setAdListener(rec);
        ad.loadAd();
        idle();
        assertTrue(ad.isReady());
        ad.show(activity);
        idle();
        // Video start and completion come before the reward, and the reward comes before close.
        assertEquals(asList("loaded", "shown", "videoStarted", "videoCompleted",
                "rewarded:coins:5", "closed"), rec.events);
        // A shown rewarded video is used up; another load is needed before the next show.
        assertFalse(ad.isReady());
    }

    /**
     * Adds the view to parent and returns it with its own type, so a view can be created, added
     * and kept in one expression.
     */
    private static <V extends View> V add(ViewGroup parent, V view) {
        parent.addView(view);
        return view;
    }
}
