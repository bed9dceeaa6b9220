/*
 * Tests the AppLovin interstitial, native, feed list and rewarded adapters by event order. Each
 * test puts a creative into AdServer under a zone id, a format name such as NATIVE, or a bid key.
 * It then builds an adapter from a line item made by item(), calls load, bid or show, and runs
 * queued work with idle. Finally it compares the event strings that Rec collected. setUp clears
 * AdServer, writes an SDK key into the app's manifest metadata and creates an activity; tearDown
 * clears AdServer again so creatives cannot carry into another test.
 */
package com.tornerel.ads.core.custom;

import static com.tornerel.ads.core.custom.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdk;
import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.feedlist.AppLovinFeedList;
import com.tornerel.ads.mediation.interstitial.AppLovinInterstitial;
import com.tornerel.ads.mediation.nativead.AppLovinNative;
import com.tornerel.ads.mediation.nativead.mediaview.InlineCarouselCardMediaView;
import com.tornerel.ads.mediation.nativead.mediaview.InlineCarouselCardState.MuteState;
import com.tornerel.ads.mediation.rewardedvideo.AppLovinRewardedVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AdServer;

/** Each AppLovin adapter driven as the mediation host drives it, against the stand-in SDK. */
@RunWith(RobolectricTestRunner.class)
public class AppLovinAdaptersTest {
    /**
     * Adapters are built on the Application context; only show calls receive the activity.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit creates a new test instance per test method, so each test starts with an empty
     * recorder.
     */
    private final Rec rec = new Rec();
    private Activity activity;

    @Before
    public void setUp() {
        AdServer.clear();
        // Every test has a key unless it removes it, as the no-key test does.
        setSdkKey("KEY");
        activity = activity();
    }

    @After
    public void tearDown() {
        AdServer.clear();
    }

    @Test
    public void interstitialLoadsZoneCreativeOrElseTheGenericSizeRequest() {
        AdServer.put("zone", creative());
        CustomInterstitial zoned = interstitial(item("zone", false));
        zoned.loadAd();
        idle();
        Rec generic = new Rec();
        CustomInterstitial noZone = new AppLovinInterstitial(app, item(null, false));
        noZone.setAdListener(generic);
        noZone.loadAd();
        idle();
        AdServer.put("INTERSTITIAL", creative());
        noZone.loadAd();
        idle();
        assertEquals(asList("loaded"), rec.events);
        assertEquals(asList("failed:" + AdError.CODE_NO_FILL, "loaded"), generic.events);
    }

    @Test
    public void interstitialShowGivesShownClickedClosedAndMutesAtShow() {
        AdServer.put("zone", creative("click", "true"));
        CustomInterstitial ad = interstitial(item("zone", false));
        ad.loadAd();
        idle();
        assertTrue(ad.isReady());
        AppLovinSdk.getInstance(app).getSettings().setMuted(false);
        ad.setAdConfig(new AdConfig().setMuted(true)); // changed after the load
        ad.show(activity);
        assertTrue(AppLovinSdk.getInstance(app).getSettings().isMuted());
        idle();
        assertEquals(asList("loaded", "shown", "clicked", "closed"), rec.events);
    }

    @Test
    public void interstitialBidCarriesPriceAndLoadsThroughAdToken() {
        AdServer.put("bid_interstitial", creative("price", "2.5"));
        CustomInterstitial ad = interstitial(item("unknown-zone", true));
        ad.headerBidding();
        idle();
        ad.notifyHeaderBiddingWin(new BidWinNotice());
        ad.loadAd();
        idle();
        assertEquals(asList("bid:2.5", "loaded"), rec.events);
    }

    @Test
    public void interstitialWithoutSdkKeyFailsAtOnceWithoutAskingTheSdk() {
        setSdkKey(null);
        AdServer.put("zone", creative());
        CustomInterstitial ad = interstitial(item("zone", false));
        ad.loadAd();
        assertEquals(asList("failed:" + AdError.CODE_INVALID_REQUEST), rec.events);
        idle(500);
        assertEquals(asList("failed:" + AdError.CODE_INVALID_REQUEST), rec.events);
    }

    @Test
    public void loadAndBidFailuresReachTheHost() {
        CustomInterstitial ad = interstitial(item("empty", true));
        ad.headerBidding();
        idle();
        ad.notifyHeaderBiddingWin(new BidWinNotice()); // no bid: nothing to notify
        ad.loadAd();
        idle();
        assertEquals(asList("bidFailed:" + AdError.CODE_NO_FILL, "failed:" + AdError.CODE_NO_FILL),
                rec.events);
    }

    @Test
    public void nativeFillsLayoutAndPutsCardIntoMediaSlot() {
        CustomNative ad = loadedNative();
        NativeAdLayout layout = layout();
        ad.getAdView(layout);
        assertEquals("T", layout.getTitle().getText().toString());
        assertEquals("Go", layout.getCallToAction().getText().toString());
        // The card is the first child of the media slot.
        assertTrue(layout.getMediaViewLayout().getChildAt(0) instanceof InlineCarouselCardMediaView);
        assertEquals("T", ad.getNativeData().getTitle());
    }

    @Test
    public void nativeImpressionFromCheckerSendsPostbackAndShown() {
        CustomNative ad = loadedNative();
        View view = ad.getAdView(layout());
        idle(500);
        assertEquals(asList("loaded"), rec.events); // not on screen yet
        attach(activity, view);
        idle(500);
        assertEquals(asList("loaded", "shown"), rec.events);
        assertTrue(ShadowLog.getLogsForTag("AppLovinNative").stream()
                .anyMatch(log -> log.msg.startsWith("onPostbackSuccess")));
    }

    @Test
    public void nativeClickLaunchesClickTarget() {
        CustomNative ad = loadedNative();
        NativeAdLayout layout = layout();
        attach(activity, ad.getAdView(layout));
        idle(500);
        assertTrue(layout.getTitle().performClick());
        assertEquals(asList("loaded", "shown", "clicked"), rec.events);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals("https://example.com/t", intent.getDataString());
    }

    @Test
    public void nativeNewCardKeepsDetachedCardsMuteState() {
        CustomNative ad = loadedNative();
        ad.setAdConfig(new AdConfig().setMuted(true));
        NativeAdLayout layout = layout();
        View view = ad.getAdView(layout);
        attach(activity, view);
        idle(500);
        InlineCarouselCardMediaView card = card(layout);
        assertEquals(MuteState.MUTED, card.getCardState().getMuteState());
        card.getChildAt(1).performClick(); // the mute toggle
        ViewGroup parent = (ViewGroup) view.getParent();
        parent.removeView(view);
        idle();
        assertTrue(card.isDetached());
        parent.addView(view);
        idle(500);
        assertNotSame(card, card(layout));
        assertEquals(MuteState.UNMUTED, card(layout).getCardState().getMuteState());
    }

    @Test
    public void feedListNamesItsSingleFeedInEvents() {
        AdServer.put("NATIVE", creative("title", "F"));
        CustomFeedList<AppLovinNativeAd> ad = new AppLovinFeedList(app, item(null, false));
        ad.setFeedAdListener(rec);
        ad.loadAd();
        idle();
        List<Feed<AppLovinNativeAd>> feeds = ad.getFeedList();
        assertEquals(1, feeds.size());
        NativeAdLayout layout = layout();
        attach(activity, ad.getView(feeds.get(0).getAd(), FeedType.UNKNOWN, layout));
        idle(500);
        assertEquals("F", ad.getFeedData(feeds.get(0).getAd()).getTitle());
        layout.getTitle().performClick();
        assertEquals(asList("loaded", "feedShown", "feedClicked"), rec.events);
        assertEquals(asList(feeds.get(0), feeds.get(0)), rec.feeds);
    }

    @Test
    public void rewardedPreloadsShowsAndTruncatesRewardAmount() {
        AdServer.put("rv", creative("reward_type", "coins", "reward_amount", "2.9"));
        CustomRewardedVideo ad = rewarded(item("rv", false));
        ad.loadAd();
        idle();
        assertTrue(ad.isReady());
        ad.show(activity);
        idle();
        assertEquals(asList("loaded", "shown", "videoStarted", "videoCompleted",
                "rewarded:coins:2", "closed"), rec.events);
    }

    @Test
    public void rewardedBidLoadsThroughAdTokenAndShows() {
        AdServer.put("bid_rewarded_video",
                creative("price", "1.5", "reward_type", "gems", "reward_amount", "3"));
        CustomRewardedVideo ad = rewarded(item(null, true));
        ad.headerBidding();
        idle();
        ad.notifyHeaderBiddingWin(new BidWinNotice());
        ad.loadAd();
        idle();
        assertTrue(ad.isReady());
        ad.show(activity);
        idle();
        assertEquals(asList("bid:1.5", "loaded", "shown", "videoStarted", "videoCompleted",
                "rewarded:gems:3", "closed"), rec.events);
    }

    @Test
    public void rewardedRejectedOrOverQuotaGivesRewardFailed() {
        for (String result : asList("rejected", "over_quota")) {
            Rec r = new Rec();
            AdServer.put("rv", creative("reward_result", result));
            CustomRewardedVideo ad = new AppLovinRewardedVideo(app, item("rv", false));
            ad.setAdListener(r);
            ad.loadAd();
            idle();
            ad.show(activity);
            idle();
            assertEquals(asList("loaded", "shown", "videoStarted", "videoCompleted",
                    "rewardFailed", "closed"), r.events);
        }
    }

    /**
     * A null key leaves the metadata bundle empty, so the key is absent rather than mapped to
     * null.
     */
    private void setSdkKey(String key) {
        Bundle metaData = new Bundle();
        if (key != null) {
            metaData.putString("applovin.sdk.key", key);
        }
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    /**
     * Both listeners point at rec, so bid and load events appear in one ordered list.
     */
    private CustomInterstitial interstitial(ILineItem item) {
        CustomInterstitial ad = new AppLovinInterstitial(app, item);
        ad.setAdListener(rec);
        ad.setHeaderBiddingListener(rec);
        return ad;
    }

    private CustomRewardedVideo rewarded(ILineItem item) {
        CustomRewardedVideo ad = new AppLovinRewardedVideo(app, item);
        ad.setAdListener(rec);
        ad.setHeaderBiddingListener(rec);
        return ad;
    }

    /**
     * Returns the ad already loaded, with "loaded" as the first recorded event.
     */
    private CustomNative loadedNative() {
        AdServer.put("NATIVE", creative("title", "T", "cta", "Go", "click_url",
                "https://example.com/t"));
        CustomNative ad = new AppLovinNative(app, item(null, false));
        ad.setAdListener(rec);
        ad.loadAd();
        idle();
        return ad;
    }

    /**
     * The title, call-to-action and a 300 by 200 media slot are the only views given. The size
     * gives the card room to be measured as visible.
     */
    private NativeAdLayout layout() {
        LinearLayout root = new LinearLayout(activity);
        TextView title = new TextView(activity);
        TextView cta = new TextView(activity);
        FrameLayout media = new FrameLayout(activity);
        root.addView(title);
        root.addView(cta);
        root.addView(media, 300, 200);
        return new NativeAdLayout.Builder(root).setTitleView(title).setCallToActionView(cta)
                .setMediaViewLayout(media).build();
    }

    private static InlineCarouselCardMediaView card(NativeAdLayout layout) {
        return (InlineCarouselCardMediaView) layout.getMediaViewLayout().getChildAt(0);
    }

    /**
     * A null zoneId leaves "zone_id" out of the extras entirely. The banner size is always null.
     */
    private static ILineItem item(String zoneId, final boolean bidding) {
        final Map<String, String> extras = new HashMap<>();
        if (zoneId != null) {
            extras.put("zone_id", zoneId);
        }
        return new ILineItem() {
            public Map<String, String> getServerExtras() { return extras; }
            public boolean isHeaderBidding() { return bidding; }
            public BannerAdSize getBannerAdSize() { return null; }
        };
    }
}
