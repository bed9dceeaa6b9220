/*
 * Loads MoPub native ads and exposes them through CustomFeedList directly, wrapping the stored ad
 * as one feed per getFeedList call. The constructor reads the ad unit from server extras,
 * initializes the SDK through the helper, creates the native loader with its listener, and
 * registers the renderers. loadAd refreshes consent, then requests at once or waits for SDK
 * initialization. Impression and click events are resolved to feeds through a list that is locked
 * on its own monitor. getView starts a single impression tracker on the first layout it fills.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.mopub.common.MoPub;
import com.mopub.common.SdkInitializationListener;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubNative;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.mediation.helper.MoPubHelper;
import com.tornerel.ads.mediation.helper.MoPubNativeHelper;
import com.tornerel.ads.mediation.helper.MoPubNativeImpTracker;

import java.util.ArrayList;
import java.util.List;

public class MoPubFeedList extends CustomFeedList<NativeAd> {

    private MoPubNative mMoPubNative;
    private NativeAd mNativeAd;
    /**
     * Every feed handed out by getFeedList is kept here. All access locks on the list itself, so
     * lookups from SDK event callbacks never interleave with an addAll.
     */
    private final List<Feed<NativeAd>> mFeedList = new ArrayList<>();
    /**
     * Created on the first getView and reused afterwards.
     */
    private MoPubNativeImpTracker mImpTracker;

    public MoPubFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);

        String adUnitId = MoPubHelper.getAdUnitId(lineItem.getServerExtras());
        MoPubHelper.init(context, adUnitId);

        mMoPubNative = new MoPubNative(context, adUnitId, new MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd nativeAd) {
                LogUtil.d(TAG, "onNativeLoad");
                // Stored before onAdLoaded is reported, so getFeedList sees this ad.
                mNativeAd = nativeAd;
                getFeedAdListener().onAdLoaded();
                // The event listener is attached to each loaded ad and captures that ad. Events
                // are therefore matched by this exact object, even if a later load replaces
                // mNativeAd.
                nativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                    @Override
                    public void onImpression(View view) {
                        LogUtil.d(TAG, "onImpression");
                        synchronized (mFeedList) {
                            getFeedAdListener().onAdShown(Feed.findFeed(nativeAd, mFeedList));
                        }
                    }

                    @Override
                    public void onClick(View view) {
                        LogUtil.d(TAG, "onClick");
                        synchronized (mFeedList) {
                            getFeedAdListener().onAdClicked(Feed.findFeed(nativeAd, mFeedList));
                        }
                    }
                });
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                LogUtil.e(TAG, "onNativeFail: " + errorCode.toString());
                // The helper converts the SDK error code before it reaches the feed listener.
                getFeedAdListener().onAdFailedToLoad(MoPubHelper.getAdError(errorCode));
            }
        });

        registerAdRenderer();
    }

    /**
     * The video renderer is registered before the static one. Both binders are built with the same
     * layout id argument.
     */
    private void registerAdRenderer() {
        final MediaViewBinder videoNativeViewBinder = new MediaViewBinder.Builder(
                0)
                .build();
        MoPubVideoNativeAdRenderer moPubVideoNativeAdRenderer =
                new MoPubVideoNativeAdRenderer(
                        videoNativeViewBinder);
        mMoPubNative.registerAdRenderer(moPubVideoNativeAdRenderer);

        final ViewBinder staticNativeViewBinder = new ViewBinder.Builder(
                0)
                .build();
        MoPubStaticNativeAdRenderer moPubStaticNativeAdRenderer =
                new MoPubStaticNativeAdRenderer(staticNativeViewBinder);
        mMoPubNative.registerAdRenderer(moPubStaticNativeAdRenderer);
    }

    @Override
    protected void loadAd() {
        // Consent is refreshed on every load, before either the immediate or the deferred request.
        MoPubHelper.updateConsent();
        if (MoPub.isSdkInitialized()) {
            loadAdImpl();
        } else {
            LogUtil.d(TAG, "Wait MoPub Init");
            // If the SDK is still initializing, the request is made from the helper's init
            // callback instead of now.
            MoPubHelper.registerInitListener(new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    loadAdImpl();
                }
            });
        }
    }

    private void loadAdImpl() {
        mMoPubNative.makeRequest(MoPubNativeHelper.getRequestParameters());
    }

    @Override
    public List<Feed<NativeAd>> getFeedList() {
        List<Feed<NativeAd>> feedList = new ArrayList<>();
        // Wraps whatever ad the last onNativeLoad stored, which is null before any successful
        // load.
        feedList.add(new Feed<>(this, mNativeAd));
        synchronized (mFeedList) {
            mFeedList.addAll(feedList);
        }
        return feedList;
    }

    @Override
    protected FeedData getFeedData(NativeAd feed) {
        FeedData feedData = new FeedData();
        MoPubNativeHelper.fillAdContentInfo(feedData, feed);
        return feedData;
    }

    @Override
    public FeedType getFeedType(@NonNull NativeAd nativeAd) {
        return MoPubNativeHelper.getFeedType(nativeAd);
    }

    @Override
    protected View getView(@NonNull NativeAd feed, FeedType type, NativeAdLayout adLayout) {
        // Tracking starts before the layout is filled. Only the first call creates a tracker,
        // bound to the ad and root layout current at that moment.
        startImpTrack(adLayout.getRootLayout());
        return MoPubNativeHelper.fillNativeAdLayout(feed, adLayout);
    }

    private void startImpTrack(ViewGroup parent) {
        if (mImpTracker == null) {
            mImpTracker = new MoPubNativeImpTracker(mNativeAd, parent);
            mImpTracker.start();
        }
    }

    private void stopImpTrack() {
        if (mImpTracker != null) {
            mImpTracker.stop();
        }
    }

    @Override
    protected void destroy() {
        // Impression tracking stops before the native loader and the loaded ad are destroyed.
        stopImpTrack();
        mMoPubNative.destroy();
        // mNativeAd stays null if no load succeeded, so only a loaded ad is destroyed here.
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    @Override
    public String getMediationVersion() {
        // Reports a fixed version string for this adapter.
        return "5.13.1.0";
    }
}
