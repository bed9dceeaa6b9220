/*
 * Shared fixtures for the mediation adapter tests under Robolectric. A test builds a line item and
 * creative maps, hands a Rec to the adapter as its listener, then calls idle so callbacks posted
 * to the main looper arrive, and compares Rec's events with the expected sequence. activity and
 * attach supply a live activity and put a view in its content for on-screen checks.
 */
package com.tornerel.ads.core.custom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What the mediation host hands an adapter, and what it hears back. */
final class TestSupport {
    private TestSupport() {
    }

    /** Records each event by name; feed events also keep their feed. */
    static class Rec implements RewardedVideoAdListener, FeedAdListener, HeaderBiddingListener {
        /**
         * Entries carry their payload after a colon, as in "failed:3", so one equality check on
         * the list covers both the order of callbacks and their arguments.
         */
        final List<String> events = new ArrayList<>();
        /**
         * Grows only on the three feed callbacks, so its indexes follow feed events alone, not
         * positions in events.
         */
        final List<Feed<?>> feeds = new ArrayList<>();

        public void onAdLoaded() { events.add("loaded"); }
        public void onAdFailedToLoad(AdError e) { events.add("failed:" + e.getCode()); }
        public void onAdShown() { events.add("shown"); }
        public void onAdClicked() { events.add("clicked"); }
        public void onAdClosed() { events.add("closed"); }
        public void onVideoStarted() { events.add("videoStarted"); }
        public void onVideoCompleted() { events.add("videoCompleted"); }
        public void onRewarded(RewardedVideoAd.RewardItem r) {
            // Type and amount are joined by string concatenation: type "coins" with amount 10
            // gives "rewarded:coins:10".
            events.add("rewarded:" + r.getType() + ":" + r.getAmount());
        }
        public void onRewardFailed() { events.add("rewardFailed"); }
        public void onAdShown(Feed<?> f) { feeds.add(f); events.add("feedShown"); }
        public void onAdClicked(Feed<?> f) { feeds.add(f); events.add("feedClicked"); }
        public void onAdClosed(Feed<?> f) { feeds.add(f); events.add("feedClosed"); }
        /**
         * The double is printed with Java's own formatting, so a price of 2 records "bid:2.0" and
         * 1.5 records "bid:1.5".
         */
        public void onBidSuccess(double price) { events.add("bid:" + price); }
        public void onBidFailed(AdError e) { events.add("bidFailed:" + e.getCode()); }
    }

    /** A line item for the Google adapters: the ad unit goes in the server extras. */
    static ILineItem lineItem(String adUnitId) {
        // One map per call, returned itself by every getServerExtras call, so a change made
        // through one call shows in the next.
        final Map<String, String> extras = new HashMap<>();
        extras.put("ad_unit_id", adUnitId);
        return new ILineItem() {
            public Map<String, String> getServerExtras() { return extras; }
            public boolean isHeaderBidding() { return false; }
            public BannerAdSize getBannerAdSize() { return null; }
        };
    }

    /** creative("title", "T", "video", "true") */
    static Map<String, String> creative(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        // Reads the arguments in pairs; an odd count throws ArrayIndexOutOfBoundsException on the
        // last key, a repeated key keeps its later value, and no arguments give an empty map.
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    /** Runs what is due on the main looper, plus what falls due within ms. */
    static void idle(long ms) {
        // idleFor moves the paused clock forward while it runs tasks, so idle(500) runs a task
        // posted with a 300 ms delay but leaves one posted at 600 ms queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Puts the view on screen in a live activity, full size. */
    static void attach(Activity activity, View view) {
        // The new layout replaces whatever content the activity had, so each call leaves only this
        // view on screen.
        FrameLayout content = new FrameLayout(activity);
        activity.setContentView(content);
        content.addView(view, FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
    }
}
