/*
 * Tests each Facebook adapter by the event strings a Rec collects. setUp clears AdServer and
 * installs the FACEBOOK_APP package, which several tests remove to reach the failure paths. item()
 * builds line items from key-value pairs, and the native_mode or feed_list_mode extra picks modes
 * 0 to 2. Mode 3 is expected to fail at load. Numeric failure codes are compared exactly as the
 * adapters report them.
 */
package com.tornerel.ads.core.custom;

import static com.tornerel.ads.core.custom.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.NativeData;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.feedlist.FacebookFeedList;
import com.tornerel.ads.mediation.feedlist.FacebookFeedList_Old;
import com.tornerel.ads.mediation.helper.FacebookBidHelper;
import com.tornerel.ads.mediation.interstitial.FacebookInterstitial;
import com.tornerel.ads.mediation.nativead.FacebookNative;
import com.tornerel.ads.mediation.networkconfig.FacebookGlobalConfig;
import com.tornerel.ads.mediation.rewardedvideo.FacebookRewardedVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AdServer;

/** Each Facebook adapter driven as the mediation host drives it, against the stand-in SDK. */
@RunWith(RobolectricTestRunner.class)
public class FacebookAdaptersTest {
    /**
     * Installed in setUp; tests that remove it expect bids and loads to fail.
     */
    private static final String FACEBOOK_APP = "com.facebook.katana";

    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Tests that assert on the shared rec rely on its rewarded format; other tests make their own
     * Rec.
     */
    private final Rec rec = new NullRewardRec();
    private Activity activity;

    @Before
    public void setUp() {
        AdServer.clear();
        // The PackageInfo and its ApplicationInfo both name the package so the shadow package
        // manager can install it.
        PackageInfo info = new PackageInfo();
        info.packageName = FACEBOOK_APP;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = FACEBOOK_APP;
        shadowOf(app.getPackageManager()).installPackage(info);
        activity = activity();
    }

    @Test
    public void interstitialLoadsAndShowsOnTheLoggedImpression() {
        AdServer.put("fi", creative("click", "true"));
        CustomInterstitial ad = new FacebookInterstitial(app, item(false, "placement_id", "fi"));
        ad.setAdListener(rec);
        ad.loadAd();
        idle();
        assertTrue(ad.isReady());
        ad.show(activity);
        idle();
        assertEquals(asList("loaded", "shown", "clicked", "closed"), rec.events);
        assertFalse(ad.isReady());
    }

    @Test
    public void interstitialBidsThenLoadsWithTheBidsPayload() {
        AdServer.put("fi", creative("price", "2.5"));
        CustomInterstitial ad = new FacebookInterstitial(app, item(true, "placement_id", "fi"));
        ad.setAdListener(rec);
        ad.setHeaderBiddingListener(rec);
        ad.headerBidding();
        idle();
        assertEquals(asList("bid:2.5"), rec.events);
        AdServer.put("fi", null); // now only the bid's payload serves the creative
        ad.notifyHeaderBiddingWin(new BidWinNotice());
        ad.loadAd();
        idle();
        assertEquals(asList("bid:2.5", "loaded"), rec.events);
    }

    @Test
    public void interstitialWithoutFacebookAppFailsBidAndLoad() {
        shadowOf(app.getPackageManager()).removePackage(FACEBOOK_APP);
        AdServer.put("fi", creative("price", "2.5"));
        CustomInterstitial ad = new FacebookInterstitial(app, item(true, "placement_id", "fi"));
        ad.setAdListener(rec);
        ad.setHeaderBiddingListener(rec);
        ad.headerBidding();
        ad.loadAd();
        idle();
        assertEquals(asList("bidFailed:1", "failed:1"), rec.events);
    }

    @Test
    public void nativeInEachModePlainAndBiddingReportsImpressionClickAndData() {
        AdServer.put("fn", creative("title", "T", "body", "B", "cta", "Go", "advertiser", "Adv",
                "price", "1.5"));
        for (int mode = 0; mode <= 2; mode++) {
            for (boolean bidding : new boolean[]{false, true}) {
                Rec r = new Rec();
                CustomNative ad = new FacebookNative(app,
                        item(bidding, "placement_id", "fn", "native_mode", "" + mode));
                ad.setAdListener(r);
                ad.setHeaderBiddingListener(r);
                if (bidding) {
                    ad.headerBidding();
                    idle();
                    ad.notifyHeaderBiddingWin(new BidWinNotice());
                }
                ad.loadAd();
                idle();
                NativeAdLayout layout = layout();
                View view = ad.getAdView(layout);
                attach(activity, view);
                idle(500);
                // The instream video is its own view, and ignores the layout.
                (mode == 2 ? view : layout.getTitle()).performClick();
                // The expected list starts with the bid event only when bidding.
                List<String> expected = new ArrayList<>(bidding ? asList("bid:1.5") : asList());
                expected.addAll(asList("loaded", "shown", "clicked"));
                assertEquals("mode " + mode, expected, r.events);
                NativeData data = ad.getNativeData();
                assertEquals(mode, data.getAdMode());
                assertEquals(mode == 2 ? asList(null, null, null, null)
                                : asList("T", "B", "Go", "Adv"), asList(data.getTitle(), data.getBody(), data.getCallToAction(),
                                data.getAdvertiser()));
                ad.destroy();
            }
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void feedListInEachModeNamesTheFeedOfItsImpressionAndClick() {
        AdServer.put("ff", creative("title", "F", "video", "true"));
        for (int mode = 0; mode <= 2; mode++) {
            Rec r = new Rec();
            CustomFeedList<Object> ad = new FacebookFeedList(app,
                    item(false, "placement_id", "ff", "feed_list_mode", "" + mode));
            ad.setFeedAdListener(r);
            ad.loadAd();
            idle();
            List<Feed<Object>> feeds = ad.getFeedList();
            assertEquals(1, feeds.size());
            FeedData data = showFeed(ad, feeds.get(0),
                    mode == 1 ? FeedType.UNKNOWN : FeedType.VIDEO, mode == 2);
            assertEquals(asList("loaded", "feedShown", "feedClicked"), r.events);
            assertEquals(asList(feeds.get(0), feeds.get(0)), r.feeds);
            assertEquals(mode, data.getAdMode());
            assertEquals(mode == 2 ? null : "F", data.getTitle());
            ad.destroy();
        }
    }

    @Test
    public void oldFeedListTakesUniqueAdsDropsInvalidatedAndNamesTheirFeeds() {
        AdServer.put("none", creative("ads", "2", "invalid", "2"));
        CustomFeedList<NativeAd> nothing =
                new FacebookFeedList_Old(app, item(false, "placement_id", "none"));
        nothing.setFeedAdListener(rec);
        nothing.loadAd();
        idle();
        assertEquals(asList("failed:4"), rec.events);

        Rec r = new Rec();
        AdServer.put("fo", creative("ads", "3", "invalid", "1"));
        CustomFeedList<NativeAd> ad =
                new FacebookFeedList_Old(app, item(false, "placement_id", "fo"));
        ad.setFeedAdListener(r);
        ad.loadAd();
        idle();
        List<Feed<NativeAd>> feeds = ad.getFeedList();
        assertEquals(2, feeds.size());
        assertNotSame(feeds.get(0).getAd(), feeds.get(1).getAd());
        showFeed(ad, feeds.get(1), FeedType.LARGE_IMAGE, false);
        showFeed(ad, feeds.get(0), FeedType.LARGE_IMAGE, false);
        assertEquals(asList("loaded", "feedShown", "feedClicked", "feedShown", "feedClicked"),
                r.events);
        assertEquals(asList(feeds.get(1), feeds.get(1), feeds.get(0), feeds.get(0)), r.feeds);
        ad.destroy();
    }

    @Test
    public void rewardedVideoShowsVideoRewardsWithNullItemAndCloses() {
        AdServer.put("fr", creative());
        CustomRewardedVideo ad = new FacebookRewardedVideo(app, item(false, "placement_id", "fr"));
        ad.setAdListener(rec);
        ad.loadAd();
        idle();
        assertTrue(ad.isReady());
        ad.show(activity);
        idle();
        assertEquals(asList("loaded", "shown", "videoStarted", "videoCompleted", "rewarded:null",
                "closed"), rec.events);
    }

    @Test
    public void notReadyUntilLoadedAndDestroyedWithoutAnAd() {
        CustomFeedList<?> feeds = new FacebookFeedList(app,
                item(false, "placement_id", "nothing-here", "feed_list_mode", "0"));
        feeds.setFeedAdListener(rec);
        feeds.loadAd();
        assertFalse(feeds.isReady()); // pending
        idle();
        assertEquals(asList("failed:2"), rec.events);
        assertFalse(feeds.isReady());

        // Without the app, no mode creates its ad.
        shadowOf(app.getPackageManager()).removePackage(FACEBOOK_APP);
        for (int mode = 0; mode <= 2; mode++) {
            CustomNative nativeAd = new FacebookNative(app,
                    item(false, "placement_id", "fn", "native_mode", "" + mode));
            nativeAd.setAdListener(rec);
            nativeAd.loadAd();
            assertFalse(nativeAd.isReady());
            nativeAd.destroy();
            CustomFeedList<?> feedList = new FacebookFeedList(app,
                    item(false, "placement_id", "ff", "feed_list_mode", "" + mode));
            feedList.setFeedAdListener(rec);
            feedList.loadAd();
            assertFalse(feedList.isReady());
            feedList.destroy();
        }
        CustomRewardedVideo rewarded =
                new FacebookRewardedVideo(app, item(false, "placement_id", "fr"));
        rewarded.setAdListener(rec);
        rewarded.loadAd();
        assertFalse(rewarded.isReady());
        rewarded.destroy();
    }

    @Test
    public void errorsMapOntoTheHostsCategories() {
        // The events come in this order: two interstitial loads, mode-3 native and feed list
        // loads, and a bid with no price on its creative. notifyWin with a null first argument
        // must neither throw nor record anything.
        for (String id : new String[]{"nothing-here", ""}) {
            CustomInterstitial ad = new FacebookInterstitial(app, item(false, "placement_id", id));
            ad.setAdListener(rec);
            ad.loadAd();
            idle();
        }
        AdServer.put("nobid", creative());
        CustomNative unknownNative = new FacebookNative(app,
                item(false, "placement_id", "nobid", "native_mode", "3"));
        unknownNative.setAdListener(rec);
        unknownNative.loadAd();
        CustomFeedList<?> unknownFeeds = new FacebookFeedList(app,
                item(false, "placement_id", "nobid", "feed_list_mode", "3"));
        unknownFeeds.setFeedAdListener(rec);
        unknownFeeds.loadAd();
        CustomInterstitial noBid =
                new FacebookInterstitial(app, item(true, "placement_id", "nobid"));
        noBid.setHeaderBiddingListener(rec);
        noBid.headerBidding();
        FacebookBidHelper.notifyWin(null, new BidWinNotice()); // nothing to tell
        idle();
        // no fill, empty placement id, unknown native and feed list modes, no bid
        assertEquals(asList("failed:2", "failed:1", "failed:1", "failed:1", "bidFailed:2"),
                rec.events);
    }

    @Test
    public void initHandsTheGlobalTestDevicesToTheSdk() {
        TorneRelAds.getDefault().addGlobalNetworkConfig(
                FacebookGlobalConfig.Builder().addTestDevice("device-hash").build());
        new FacebookInterstitial(app, item(false, "placement_id", "fi"));
        assertTrue(AdSettings.getTestDevices().contains("device-hash"));
    }

    /** Checks the feed's type, attaches its view, lets the impression run, clicks it. */
    private <T> FeedData showFeed(CustomFeedList<T> ad, Feed<T> feed, FeedType type,
                                  boolean clickView) {
        assertEquals(type, ad.getFeedType(feed.getAd()));
        NativeAdLayout layout = layout();
        View view = ad.getView(feed.getAd(), type, layout);
        attach(activity, view);
        idle(500);
        (clickView ? view : layout.getTitle()).performClick();
        return ad.getFeedData(feed.getAd());
    }

    private NativeAdLayout layout() {
        // The title, body, call-to-action and advertiser views are given in that order; there is
        // no media slot.
        LinearLayout root = new LinearLayout(activity);
        TextView[] views = new TextView[4];
        for (int i = 0; i < views.length; i++) {
            views[i] = new TextView(activity);
            root.addView(views[i]);
        }
        return new NativeAdLayout.Builder(root).setTitleView(views[0]).setBodyView(views[1])
                .setCallToActionView(views[2]).setAdvertiserView(views[3]).build();
    }

    /** item(true, "placement_id", "p") */
    private static ILineItem item(final boolean bidding, String... keyValues) {
        // Read as key, value pairs in order; a later repeat of a key overwrites the earlier value.
        // An odd count throws ArrayIndexOutOfBoundsException on the last key.
        final Map<String, String> extras = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            extras.put(keyValues[i], keyValues[i + 1]);
        }
        return new ILineItem() {
            public Map<String, String> getServerExtras() { return extras; }
            public boolean isHeaderBidding() { return bidding; }
            public BannerAdSize getBannerAdSize() { return null; }
        };
    }

    /** The Facebook adapter rewards with a null item. */
    private static class NullRewardRec extends Rec {
        @Override
        public void onRewarded(RewardedVideoAd.RewardItem r) {
            events.add("rewarded:" + r);
        }
    }
}
