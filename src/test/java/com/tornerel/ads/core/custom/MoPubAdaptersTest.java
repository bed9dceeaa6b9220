/*
 * Tests each MoPub adapter (banner, interstitial, native, feed list and rewarded video) as the
 * mediation host drives it, with AdServer serving creatives by ad unit id and Rec recording
 * callbacks in order. The MoPub SDK and the adapters' helpers keep their initialisation flags in
 * static fields, so setUp resets them by reflection and makes the activity's window visible,
 * letting impression tracking see attached views. Native and feed tests build host views through
 * layout(), which also stores the root, title, media and AdChoices views in fields that the
 * assertions then inspect and click. Impression timing is checked by idling for set times around
 * each creative's impression_min_time.
 */
package com.tornerel.ads.core.custom;

import static com.tornerel.ads.core.custom.TestSupport.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mopub.common.MoPub;
import com.mopub.nativeads.MediaLayout;
import com.mopub.nativeads.NativeAd;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.tracker.contentinfo.NativeData;
import com.tornerel.ads.mediation.banner.MoPubBanner;
import com.tornerel.ads.mediation.feedlist.MoPubFeedList;
import com.tornerel.ads.mediation.helper.MoPubHelper;
import com.tornerel.ads.mediation.helper.MoPubRewardedVideoHelper;
import com.tornerel.ads.mediation.interstitial.MoPubInterstitial;
import com.tornerel.ads.mediation.nativead.MoPubNative;
import com.tornerel.ads.mediation.rewardedvideo.MoPubRewardedVideo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import standin.AdServer;

/** Each MoPub adapter driven as the mediation host drives it, against the stand-in SDK. */
@RunWith(RobolectricTestRunner.class)
public class MoPubAdaptersTest {
    /**
     * Application context, used where a test needs the adapter built without an Activity.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final Rec rec = new Rec();
    private Activity activity;
    /**
     * Set by each call of layout(), so these fields point at the views of the most recent layout
     * only.
     */
    private ViewGroup root;
    private TextView title;
    private FrameLayout choices;
    private FrameLayout media;

    @Before
    public void setUp() throws Exception {
        AdServer.clear();
        // The SDK and the helpers keep their state in statics: start each test uninitialised.
        setStatic(MoPub.class, "sSdkInitialized", false);
        // Both helper flags go back to false as well, so no test inherits an init begun by
        // another.
        setStatic(MoPubHelper.class, "sIsIniting", false);
        setStatic(MoPubRewardedVideoHelper.class, "sInited", false);
        activity = activity();
        // As on a device, the activity's window is visible (Robolectric leaves it GONE).
        activity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // Idles once so the visibility change is processed before the test starts.
        idle();
    }

    @Test
    public void bannerLoadedBeforeInitWaitsForItThenShowsAndClicks() {
        AdServer.put("banner", creative());
        CustomBanner ad = new MoPubBanner(activity, lineItem("banner"));
        ad.setAdListener(rec);
        ad.loadAd();
        // loadAd returns with the SDK still uninitialised; the load completes only during idle,
        // and only then is loaded reported.
        assertFalse(MoPub.isSdkInitialized());
        idle();
        assertEquals(asList("loaded"), rec.events);
        attach(activity, ad.getAdView());
        // Shown only after attaching and idle(200).
        idle(200);
        assertEquals(asList("loaded", "shown"), rec.events);
        assertTrue(((ViewGroup) ad.getAdView()).getChildAt(0).performClick()); // the MoPubView
        assertEquals(asList("loaded", "shown", "clicked"), rec.events);
        ad.destroy();
    }

    @Test
    public void interstitialWithActivityLoadsShowsClicksAndDismisses() {
        // "click" set to "true" makes the interstitial report a click during show.
        AdServer.put("inter", creative("click", "true"));
        CustomInterstitial ad = new MoPubInterstitial(activity, lineItem("inter"));
        ad.setAdListener(rec);
        ad.loadAd();
        idle();
        assertTrue(ad.isReady());
        ad.show(activity);
        idle();
        assertEquals(asList("loaded", "shown", "clicked", "closed"), rec.events);
    }

    @Test
    public void interstitialWithoutActivityIsInvalidRequest() {
        AdServer.put("inter", creative());
        // The application context instead of an Activity; unlike the IronSource adapters, the
        // invalid request error here is checked after idle.
        CustomInterstitial ad = new MoPubInterstitial(app, lineItem("inter"));
        ad.setAdListener(rec);
        ad.loadAd();
        idle();
        assertEquals(asList("failed:" + AdError.CODE_INVALID_REQUEST), rec.events);
        assertFalse(ad.isReady());
    }

    @Test
    public void staticNativeFillsLayoutImpressesAfterMinTimeOnceAndOpensPrivacyUrl() {
        // impression_min_time of 300 sets how long the ad must stay visible before shown;
        // privacy_url is what a click on the AdChoices view opens.
        AdServer.put("nat", creative("title", "T", "body", "B", "rating", "4.5",
                "privacy_url", "https://example.com/privacy", "impression_min_time", "300"));
        CustomNative ad = new MoPubNative(activity, lineItem("nat"));
        ad.setAdListener(rec);
        ad.loadAd();
        idle();
        assertEquals(FeedType.LARGE_IMAGE, ad.getFeedType());
        NativeData data = ad.getNativeData();
        assertEquals(asList("T", "B", "4.5"), asList(data.getTitle(), data.getBody(), data.getRating()));

        attach(activity, ad.getAdView(layout()));
        assertEquals("T", title.getText().toString());
        // For a static ad the media slot gets an ImageView.
        assertTrue(media.getChildAt(0) instanceof ImageView);
        assertTrue(privacyIcon().getDrawable() instanceof ColorDrawable); // the placeholder
        idle(200);
        assertEquals(asList("loaded"), rec.events); // visible, but not yet for 300 ms
        idle(1000);
        // After 1200 ms in total the 300 ms minimum has passed, and shown is recorded once.
        assertEquals(asList("loaded", "shown"), rec.events);
        assertTrue(root.performClick());
        assertEquals(asList("loaded", "shown", "clicked"), rec.events);

        // Clicking AdChoices starts an ACTION_VIEW intent for the privacy URL and adds no listener
        // event, as the size check below confirms.
        assertTrue(choices.performClick());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.com/privacy", opened.getDataString());
        assertEquals(3, rec.events.size());
        ad.destroy();
    }

    @Test
    public void staticNativeImpressionNeedsItsMinTimeInOneUnbrokenView() {
        AdServer.put("nat", creative("title", "T")); // 1000 ms by default
        CustomNative ad = new MoPubNative(activity, lineItem("nat"));
        ad.setAdListener(rec);
        ad.loadAd();
        idle();
        attach(activity, ad.getAdView(layout()));
        idle(500);
        root.setVisibility(View.INVISIBLE); // scrolled away
        idle(1000);
        root.setVisibility(View.VISIBLE);
        idle(300);
        // Visible for 500 ms, hidden for 1000 ms, then visible for 300 ms: 800 ms visible in all
        // but never 1000 ms in one stretch, so no impression yet. After 1500 ms more the unbroken
        // stretch passes 1000 ms and shown arrives.
        assertEquals(asList("loaded"), rec.events);
        idle(1500);
        assertEquals(asList("loaded", "shown"), rec.events);
        ad.destroy();
    }

    @Test
    public void videoNativeRendersIntoMediaLayoutWithPrivacyImageAndSdkImpression() throws Exception {
        // Writes a 4x4 PNG to a temp file so the privacy icon has a real image behind its file
        // URI.
        File png = File.createTempFile("privacy", ".png");
        png.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        AdServer.put("vid", creative("title", "V", "video", "true", "rating", "4",
                "privacy_icon", png.toURI().toString(), "impression_min_time", "0"));
        CustomNative ad = new MoPubNative(activity, lineItem("vid"));
        ad.setAdListener(rec);
        ad.loadAd();
        idle();
        assertEquals(FeedType.VIDEO, ad.getFeedType());
        assertEquals("", ad.getNativeData().getRating()); // video ads carry no rating

        attach(activity, ad.getAdView(layout()));
        // For a video ad the media slot gets a MediaLayout instead of an ImageView.
        MediaLayout mediaLayout = (MediaLayout) media.getChildAt(0);
        assertEquals(1, mediaLayout.getChildCount()); // the video rendered into it
        // Waits on real time as well as idling: up to 200 rounds of a 10 ms sleep and an idle,
        // about 2 seconds at most, until the icon's drawable is set.
        for (int i = 0; i < 200 && privacyIcon().getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        // The decoded bitmap has replaced the placeholder drawable.
        assertTrue(privacyIcon().getDrawable() instanceof BitmapDrawable);
        idle(1000);
        assertTrue(root.performClick());
        assertEquals(asList("loaded", "shown", "clicked"), rec.events);
        ad.destroy(); // the tracker, idle for a video ad, stops too
    }

    @Test
    public void feedListEventsNameTheirFeedAfterALaterLoad() {
        // Minimum time 0, so the impression comes once the attached view is visible.
        AdServer.put("feed", creative("title", "F", "impression_min_time", "0"));
        CustomFeedList<NativeAd> ad = new MoPubFeedList(activity, lineItem("feed"));
        ad.setFeedAdListener(rec);
        ad.loadAd();
        idle();
        Feed<NativeAd> first = ad.getFeedList().get(0);
        assertEquals(FeedType.LARGE_IMAGE, ad.getFeedType(first.getAd()));
        assertEquals("F", ad.getFeedData(first.getAd()).getTitle());
        attach(activity, ad.getView(first.getAd(), FeedType.LARGE_IMAGE, layout()));
        idle(500);
        // Kept in a local so the click after the reload goes to the view bound to the first ad.
        View firstRoot = root;
        assertTrue(firstRoot.performClick());

        // Reloading the same adapter yields a new Feed object at position 0.
        ad.loadAd();
        idle();
        Feed<NativeAd> second = ad.getFeedList().get(0);
        assertNotSame(first, second);
        assertTrue(firstRoot.performClick());
        // The click on the old view after the reload still names first, not second, so each view's
        // events stay tied to the feed it was built for.
        assertEquals(asList("loaded", "feedShown", "feedClicked", "loaded", "feedClicked"), rec.events);
        // The second load's loaded event carries no feed, so three feeds match the three feed
        // events.
        assertEquals(asList(first, first, first), rec.feeds);
        ad.destroy();
    }

    @Test
    public void feedListDestroyEndsItsAdsEvents() {
        AdServer.put("feed", creative("title", "F"));
        CustomFeedList<NativeAd> ad = new MoPubFeedList(activity, lineItem("feed"));
        ad.setFeedAdListener(rec);
        ad.loadAd();
        idle();
        NativeAd nativeAd = ad.getFeedList().get(0).getAd();
        attach(activity, ad.getView(nativeAd, FeedType.LARGE_IMAGE, layout()));
        // Destroyed right after attach and before any idle: no feedShown is recorded, and the
        // later click reaches no listener.
        ad.destroy();
        assertTrue(root.performClick());
        assertEquals(asList("loaded"), rec.events);
    }

    @Test
    public void rewardedVideoLoadsOrIsLoadedAtOnceWhenCachedThenRewards() {
        AdServer.put("rv", creative("reward_type", "coins", "reward_amount", "5"));
        CustomRewardedVideo ad = rewarded(activity, "rv");
        ad.loadAd();
        idle();
        assertTrue(ad.isReady());
        ad.loadAd(); // already cached
        // The second loaded comes straight from loadAd with no idle, because the ad is already
        // cached.
        assertEquals(asList("loaded", "loaded"), rec.events);
        ad.show(activity);
        idle();
        assertEquals(asList("loaded", "loaded", "shown", "videoStarted", "videoCompleted",
                "rewarded:coins:5", "closed"), rec.events);
        // The shown ad is used up.
        assertFalse(ad.isReady());
        ad.destroy();
    }

    @Test
    public void rewardedVideoWithoutRewardGivesRewardFailed() {
        // A creative with no reward fields: completion leads to rewardFailed instead of rewarded.
        AdServer.put("rv-none", creative());
        CustomRewardedVideo ad = rewarded(activity, "rv-none");
        ad.loadAd();
        idle();
        ad.show(activity);
        idle();
        assertEquals(asList("loaded", "shown", "videoStarted", "videoCompleted", "rewardFailed",
                "closed"), rec.events);
        ad.destroy();
    }

    @Test
    public void rewardedVideoNotInitedWithActivityIsInvalidRequest() {
        AdServer.put("rv-app", creative());
        // With the application context the rewarded video is not initialised with an Activity, and
        // the load fails as an invalid request.
        CustomRewardedVideo ad = rewarded(app, "rv-app");
        ad.loadAd();
        idle();
        assertEquals(asList("failed:" + AdError.CODE_INVALID_REQUEST), rec.events);
        ad.destroy();
    }

    @Test
    public void rewardedVideoLifecycleListenerForwardsEachEventToMoPub() throws Exception {
        // rv-life has no creative, since only lifecycle forwarding is tested.
        LifecycleListener lifecycle = rewarded(activity, "rv-life").getLifecycleListener();
        // Calls every public method of the LifecycleListener interface reflectively with the
        // activity and checks that MoPub recorded an event of the same name, so any method left
        // unforwarded fails here.
        for (Method event : LifecycleListener.class.getMethods()) {
            event.invoke(lifecycle, activity);
            assertEquals(event.getName(), MoPub.getLastLifecycleEvent());
        }
    }

    @Test
    public void eachKindWithoutCreativeFailsWithNoFill() {
        CustomBanner banner = new MoPubBanner(activity, lineItem("none"));
        banner.setAdListener(rec);
        banner.loadAd();
        CustomInterstitial interstitial = new MoPubInterstitial(activity, lineItem("none"));
        interstitial.setAdListener(rec);
        interstitial.loadAd();
        CustomNative nativeAd = new MoPubNative(activity, lineItem("none"));
        nativeAd.setAdListener(rec);
        nativeAd.loadAd();
        CustomFeedList<NativeAd> feedList = new MoPubFeedList(activity, lineItem("none"));
        feedList.setFeedAdListener(rec);
        feedList.loadAd();
        rewarded(activity, "none").loadAd();
        idle();
        // All five adapter kinds share rec and fail against the unregistered "none" unit, giving
        // one no-fill record each.
        String noFill = "failed:" + AdError.CODE_NO_FILL;
        assertEquals(asList(noFill, noFill, noFill, noFill, noFill), rec.events);
    }

    /**
     * Rewarded video for the given context and unit, with the shared recorder as listener.
     */
    private CustomRewardedVideo rewarded(Context context, String adUnitId) {
        CustomRewardedVideo ad = new MoPubRewardedVideo(context, lineItem(adUnitId));
        ad.setAdListener(rec);
        return ad;
    }

    /** A host layout with a title, a media slot and an AdChoices slot; the root gets the click. */
    private NativeAdLayout layout() {
        // Each call creates new views and overwrites the title, media, choices and root fields.
        LinearLayout layout = new LinearLayout(activity);
        title = new TextView(activity);
        media = new FrameLayout(activity);
        choices = new FrameLayout(activity);
        layout.addView(title);
        // The media slot is 200 by 100 pixels and the AdChoices slot 40 by 40, so the adapter's
        // content has a size to fill.
        layout.addView(media, 200, 100);
        layout.addView(choices, 40, 40);
        root = layout;
        return new NativeAdLayout.Builder(layout).setTitleView(title).setMediaViewLayout(media)
                .setAdChoicesLayout(choices).build();
    }

    private ImageView privacyIcon() {
        // The adapter places the privacy icon as the first child of the AdChoices slot.
        return (ImageView) choices.getChildAt(0);
    }

    /**
     * Sets a private static field by reflection; getDeclaredField finds only fields declared on
     * that class itself, so the name must match one of its own fields.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
