/*
 * Runs one ad adapter end to end inside a Robolectric test, with the adapter class and every
 * setting taken from system properties. run prepares the ad server's creatives and the device,
 * builds a resumed activity with a FrameLayout as its content, creates the adapter by reflection
 * and gives it one proxy listener. drive then bids, loads, shows and destroys the ad, with the
 * show step chosen by the adapter's kind, and advances the main looper with idle between steps so
 * posted work and callbacks can run. Host actions print with "->" and callbacks with "<-". The
 * listener sets mLoaded and mBid, which drive reads to decide whether to load and show.
 */
package com.tornerel.ads.core.custom;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.AdServer;

/**
 * Plays the mediation host for one line item, under Robolectric:
 * mvn -q test -Dtest=ExampleHost -Dadapter=CLASS -Dextras=k=v,... [-Dbidding=true] [-Dcount=N]
 * [-Dmuted=true] [-DbannerSize=BANNER_320_50] [-Dlog=true] [-Dinstall=PACKAGE,...]
 * [-Dmeta.KEY=VALUE ...] [-Dad.ID.KEY=VALUE ...]
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleHost {
    /**
     * Kept so drive can pause, stop and destroy the activity once the ad has been shown.
     */
    private ActivityController<Activity> mController;
    private Activity mActivity;
    /**
     * Parent of every ad view this class attaches, and the root that click dispatches touches into
     * and measures coordinates against.
     */
    private FrameLayout mContent;
    /**
     * Every feed handed out by getFeedList, in order. The listener prints a Feed argument as its
     * index here, which is -1 for a feed not in the list, since Feed does not override equals.
     */
    private final List<Feed<?>> mFeeds = new ArrayList<>();
    /**
     * Set by any onAdLoaded callback and never cleared; drive shows the ad only when this is true.
     */
    private boolean mLoaded;
    /**
     * Set by any onBidSuccess callback; when the line item bids, drive loads only when this is
     * true.
     */
    private boolean mBid;

    @Test
    public void run() throws Exception {
        // Boolean.getBoolean is true only when the property's value is "true", ignoring case; a
        // missing property counts as false.
        if (Boolean.getBoolean("log")) {
            ShadowLog.stream = System.out;
        }
        String adapter = System.getProperty("adapter");
        if (adapter == null) {
            throw new IllegalArgumentException("-Dadapter=<adapter class> is required");
        }
        putCreatives();
        setUpDevice();
        // setup() takes the activity through create, start and resume and makes it visible.
        mController = Robolectric.buildActivity(Activity.class).setup();
        mActivity = mController.get();
        mContent = new FrameLayout(mActivity);
        mActivity.setContentView(mContent);
        // A zero duration runs only the main looper tasks already due, without moving the clock.
        idle(0);
        // As on a device, the resumed activity's window is visible (Robolectric leaves it GONE).
        mActivity.getWindow().getDecorView().getViewRootImpl().dispatchAppVisibility(true);
        // Runs what the visibility change posted.
        idle(0);

        // The adapter class must have a public (Context, ILineItem) constructor and must be a
        // CustomAd; otherwise the reflection or the cast throws and the test fails.
        CustomAd ad = (CustomAd) Class.forName(adapter)
                .getConstructor(Context.class, ILineItem.class)
                .newInstance(mActivity, lineItem());
        host("created " + ad.getClass().getSimpleName());
        // A single proxy implements all three listener interfaces, so the same object can be cast
        // to each of them.
        Object listener = newListener();
        // Feed lists get the feed listener and a count from -Dcount, which defaults to 1; every
        // other kind of ad gets the listener as a RewardedVideoAdListener.
        if (ad instanceof CustomFeedList) {
            ad.setFeedAdListener((FeedAdListener) listener);
            ((CustomFeedList<?>) ad).setCount(Integer.getInteger("count", 1));
        } else {
            ad.setAdListener((RewardedVideoAdListener) listener);
        }
        ad.setHeaderBiddingListener((HeaderBiddingListener) listener);
        ad.setAdConfig(new AdConfig().setMuted(Boolean.getBoolean("muted")));

        // Each kind of ad: how to load it, show it and destroy it.
        if (ad instanceof CustomBanner) {
            CustomBanner banner = (CustomBanner) ad;
            // A banner is shown by attaching its own view at the banner's width and height, then
            // tapping its centre.
            drive(ad, banner::loadAd, () -> click(attach(banner.getAdView(),
                    banner.getWidth(), banner.getHeight())), banner::destroy);
        } else if (ad instanceof CustomInterstitial) {
            CustomInterstitial interstitial = (CustomInterstitial) ad;
            // Interstitials and rewarded videos share showFullScreen; only the show call differs.
            drive(ad, interstitial::loadAd, () -> showFullScreen(ad,
                    () -> interstitial.show(mActivity)), interstitial::destroy);
        } else if (ad instanceof CustomRewardedVideo) {
            CustomRewardedVideo rewardedVideo = (CustomRewardedVideo) ad;
            drive(ad, rewardedVideo::loadAd, () -> showFullScreen(ad,
                    () -> rewardedVideo.show(mActivity)), rewardedVideo::destroy);
        } else if (ad instanceof CustomNative) {
            CustomNative nativeAd = (CustomNative) ad;
            drive(ad, nativeAd::loadAd, () -> showNative(nativeAd), nativeAd::destroy);
        } else if (ad instanceof CustomFeedList) {
            CustomFeedList<?> feedList = (CustomFeedList<?>) ad;
            drive(ad, feedList::loadAd, () -> showFeeds(feedList), feedList::destroy);
        }
        // An adapter of none of the five kinds reaches this line created and configured, but never
        // loaded or shown.
        System.out.println("done");
    }

    /**
     * Bids if the line item takes part in header bidding, loads, shows once loaded, then ends the
     * activity and destroys the ad. The activity's lifecycle goes to the ad meanwhile.
     */
    private void drive(CustomAd ad, Runnable loadAd, Runnable show, Runnable destroy) {
        // When the adapter gives no lifecycle listener, no activity events are forwarded to it.
        LifecycleListener lifecycle = ad.getLifecycleListener();
        if (lifecycle != null) {
            host("lifecycle onResume");
            lifecycle.onResume(mActivity);
        }
        // This flag comes from -Dbidding through the line item built in lineItem().
        boolean bidding = ad.getAdLineItem().isHeaderBidding();
        if (bidding) {
            host("headerBidding()");
            ad.headerBidding();
            // 200 ms of looper time lets bid callbacks posted on the main thread arrive and set
            // mBid.
            idle(200);
            if (mBid) {
                host("notifyHeaderBiddingWin()");
                ad.notifyHeaderBiddingWin(new BidWinNotice());
            } else {
                host("no bid: the line item is not loaded");
            }
        }
        // Loads when the line item does not bid, or when it bids and got a bid. For example,
        // -Dbidding=true with no onBidSuccess skips loading, so mLoaded stays false and nothing is
        // shown.
        if (!bidding || mBid) {
            host("loadAd()");
            loadAd.run();
            idle(200);
        }
        if (mLoaded) {
            show.run();
        }
        // The adapter receives onPause and onDestroy before the activity itself is paused, stopped
        // and destroyed.
        if (lifecycle != null) {
            host("lifecycle onPause, onDestroy");
            lifecycle.onPause(mActivity);
            lifecycle.onDestroy(mActivity);
        }
        mController.pause().stop().destroy();
        host("destroy()");
        destroy.run();
        // Lets callbacks posted during destroy reach the listener and print.
        idle(200);
    }

    private void showFullScreen(CustomAd ad, Runnable show) {
        // isReady is only printed; show runs whatever it returns.
        host("isReady() = " + ad.isReady());
        host("show(activity)");
        show.run();
        idle(200);
    }

    private void showNative(CustomNative nativeAd) {
        NativeAdLayout layout = newLayout();
        // The view returned for the layout is what gets attached, not necessarily the layout's
        // root.
        View view = nativeAd.getAdView(layout);
        host("getFeedType() = " + nativeAd.getFeedType());
        host("getNativeData() = " + nativeAd.getNativeData());
        attach(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The tap is aimed at the title's centre, so it reaches whichever view handles touches at
        // that point after the ad's view is laid out.
        click(layout.getTitle());
    }

    private <T> void showFeeds(CustomFeedList<T> feedList) {
        List<Feed<T>> feeds = feedList.getFeedList();
        // Feeds are recorded before any view is built, so callbacks during getView or the tap can
        // print them by index; for example, the third feed prints as feed#2.
        mFeeds.addAll(feeds);
        host("getFeedList() = " + feeds.size() + " feed(s)");
        for (int i = 0; i < feeds.size(); i++) {
            T ad = feeds.get(i).getAd();
            FeedType type = feedList.getFeedType(ad);
            host("feed#" + i + " " + type + " " + feedList.getFeedData(ad));
            // Each feed gets a fresh set of host views, since one view cannot belong to two
            // parents.
            NativeAdLayout layout = newLayout();
            View view = feedList.getView(ad, type, layout);
            attach(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            click(layout.getTitle());
        }
    }

    /**
     * Adds the view to the activity, then lets the layout and the impression checks run.
     */
    private View attach(View view, int width, int height) {
        host("attach " + view.getClass().getSimpleName());
        mContent.addView(view, new FrameLayout.LayoutParams(width, height));
        // 200 ms of looper time lets layout happen before the size is printed.
        idle(200);
        host("laid out " + view.getWidth() + "x" + view.getHeight() + " px");
        return view;
    }

    /**
     * A tap at the view's centre, dispatched from the content as a user's touch is, so that the
     * view that handles it there gets it: the view, an SDK view inside it, or a parent.
     */
    private void click(View view) {
        host("tap on " + view.getClass().getSimpleName());
        // The view's window position minus the content's window position gives the view's offset
        // inside mContent, and half its size is added to reach the centre. For example, a 300x100
        // px view at (0, 300) in the window, with the content at (0, 0), is tapped at (150, 350).
        int[] at = new int[2];
        int[] origin = new int[2];
        view.getLocationInWindow(at);
        mContent.getLocationInWindow(origin);
        float x = at[0] - origin[0] + view.getWidth() / 2f;
        float y = at[1] - origin[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // DOWN then UP at the same point and time, with no movement in between, is what a view
        // treats as a click when it receives both.
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            mContent.dispatchTouchEvent(event);
            // Returns the event to MotionEvent's pool once it has been dispatched.
            event.recycle();
        }
        idle(200);
    }

    /**
     * Builds a vertical column of icon, title, body, advertiser, rating, a 120 dp media slot, call
     * to action and an AdChoices slot. No subtitle view is given, so setSubTitle has nothing to
     * fill in these layouts.
     */
    private NativeAdLayout newLayout() {
        LinearLayout root = new LinearLayout(mActivity);
        root.setOrientation(LinearLayout.VERTICAL);
        ImageView icon = new ImageView(mActivity);
        TextView title = new TextView(mActivity);
        TextView body = new TextView(mActivity);
        TextView advertiser = new TextView(mActivity);
        RatingBar rating = new RatingBar(mActivity);
        FrameLayout media = new FrameLayout(mActivity);
        TextView cta = new TextView(mActivity);
        FrameLayout adChoices = new FrameLayout(mActivity);
        // 40 dp converted to pixels, used for both the icon and the AdChoices slot.
        int size = ScreenUtil.dp2px(mActivity, 40);
        root.addView(icon, size, size);
        for (View view : new View[]{title, body, advertiser, rating}) {
            root.addView(view);
        }
        root.addView(media, ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dp2px(mActivity, 120));
        root.addView(cta);
        root.addView(adChoices, size, size);
        return new NativeAdLayout.Builder(root).setTitleView(title).setBodyView(body)
                .setAdvertiserView(advertiser).setCallToActionView(cta).setRatingView(rating)
                .setIconView(icon).setMediaViewLayout(media).setAdChoicesLayout(adChoices).build();
    }

    /**
     * Registers each -Dad.ID.KEY=VALUE with the stand-in ad server, as KEY of the creative for ID.
     */
    private static void putCreatives() {
        // The id is what lies between "ad." and the last dot, and the key is what follows that
        // dot: "ad.a.b.url" gives id "a.b" and key "url". dot > 3 requires a non-empty id, so
        // "ad..url" and "ad.url" are both skipped.
        Map<String, Map<String, String>> creatives = new HashMap<>();
        for (String name : System.getProperties().stringPropertyNames()) {
            int dot = name.lastIndexOf('.');
            if (name.startsWith("ad.") && dot > 3) {
                creatives.computeIfAbsent(name.substring(3, dot), id -> new HashMap<>())
                        .put(name.substring(dot + 1), System.getProperty(name));
            }
        }
        // Each id is passed to AdServer once, with all of its keys gathered into one map.
        for (Map.Entry<String, Map<String, String>> entry : creatives.entrySet()) {
            host("creative " + entry.getKey() + " " + entry.getValue());
            AdServer.put(entry.getKey(), entry.getValue());
        }
    }

    /**
     * -Dinstall=PACKAGE,... installs those apps on the device, and each -Dmeta.KEY=VALUE goes
     * into the app's meta-data.
     */
    private static void setUpDevice() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        // An unset property splits to a single empty string, which the empty check skips, so
        // nothing is installed; empty entries between commas are skipped too.
        for (String packageName : System.getProperty("install", "").split(",")) {
            if (!packageName.isEmpty()) {
                host("install " + packageName);
                // Only the package name is filled in, on both the PackageInfo and its
                // ApplicationInfo.
                PackageInfo info = new PackageInfo();
                info.packageName = packageName;
                info.applicationInfo = new ApplicationInfo();
                info.applicationInfo.packageName = packageName;
                packageManager.installPackage(info);
            }
        }
        Bundle metaData = new Bundle();
        for (String name : System.getProperties().stringPropertyNames()) {
            if (name.startsWith("meta.")) {
                // "meta.KEY" is stored under KEY, with substring(5) dropping the prefix; every
                // value is stored as a String.
                metaData.putString(name.substring(5), System.getProperty(name));
            }
        }
        // With no meta properties, the app's existing meta-data is left as it is.
        if (!metaData.isEmpty()) {
            host("meta-data " + metaData);
            // Writes into the package manager's own record for this app, replacing any meta-data
            // it had.
            packageManager.getInternalMutablePackageInfo(app.getPackageName())
                    .applicationInfo.metaData = metaData;
        }
    }

    private static ILineItem lineItem() {
        final Map<String, String> extras = new HashMap<>();
        // Pairs are split at commas, and each at its first '=', so "a=b=c" maps "a" to "b=c". A
        // pair with no '=', or one starting with '=', is skipped, and a repeated key keeps its
        // last value.
        for (String pair : System.getProperty("extras", "").split(",")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                extras.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        final boolean bidding = Boolean.getBoolean("bidding");
        // valueOf throws IllegalArgumentException for a name that is not a BannerAdSize constant.
        final BannerAdSize size =
                BannerAdSize.valueOf(System.getProperty("bannerSize", "BANNER_320_50"));
        host("line item: extras " + extras + ", bidding " + bidding);
        // Every property is read once here, so the line item stays fixed for the whole run.
        return new ILineItem() {
            @Override
            public Map<String, String> getServerExtras() {
                return extras;
            }

            @Override
            public boolean isHeaderBidding() {
                return bidding;
            }

            @Override
            public BannerAdSize getBannerAdSize() {
                return size;
            }
        };
    }

    /**
     * One listener for every callback the host can get (ad, rewarded, feed and bid): it prints
     * each call with its arguments, a feed as its index in getFeedList() (null: the network could
     * not tell which feed).
     */
    private Object newListener() {
        Class<?>[] types = {RewardedVideoAdListener.class, FeedAdListener.class,
                HeaderBiddingListener.class};
        return Proxy.newProxyInstance(getClass().getClassLoader(), types, (proxy, method, args) -> {
            // Methods declared by Object, such as toString, equals and hashCode, are run on this
            // ExampleHost instead.
            if (method.getDeclaringClass() == Object.class) {
                return method.invoke(this, args);
            }
            StringBuilder line = new StringBuilder("<- ").append(method.getName());
            // args is null for callbacks that take no parameters.
            for (Object arg : args == null ? new Object[0] : args) {
                line.append(' ').append(arg instanceof Feed ? "feed#" + mFeeds.indexOf(arg) : arg);
            }
            System.out.println(line);
            // |= keeps each flag set once its callback has been seen, however many callbacks
            // follow.
            mLoaded |= method.getName().equals("onAdLoaded");
            mBid |= method.getName().equals("onBidSuccess");
            return null;
        });
    }

    /**
     * Advances the paused main looper's clock by ms and runs every task due by then, including
     * ones posted while it runs.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * "->" marks what the host does, and "<-" marks what the listener receives.
     */
    private static void host(String step) {
        System.out.println("-> " + step);
    }
}
