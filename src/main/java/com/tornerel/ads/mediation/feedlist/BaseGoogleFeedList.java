/*
 * Loads native ads through Google's AdLoader and hands them to the shared feed-ad listener as Feed
 * objects. loadAd clears earlier results, records the requested count in mCount and builds a
 * loader whose per-ad callback collects ads into mNativeAdList under mLock. One load result is
 * reported, either when the loader stops or when the count is reached. getFeedList wraps the held
 * ads in Feed objects and keeps them in mFeedList, so the opened callback can map an ad back to
 * its Feed. Each ad's type comes from its video controller, its data and view from GoogleAdHelper,
 * and destroy releases every held ad.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

import java.util.ArrayList;
import java.util.List;

public class BaseGoogleFeedList extends CustomFeedList<UnifiedNativeAd> {
    private Context mContext;
    private ILineItem mLineItem;
    private AdListener mAdListener;
    /**
     * Number of ads asked for in the latest loadAd, compared with the collected list size to
     * decide when to report.
     */
    private int mCount;
    private List<UnifiedNativeAd> mNativeAdList = new ArrayList<>();
    /**
     * Guards mNativeAdList and mFeedList, which the loader callback, getFeedList and destroy all
     * touch.
     */
    private final Object mLock = new Object();
    private List<Feed<UnifiedNativeAd>> mFeedList = new ArrayList<>();

    /**
     * Loader built by the latest loadAd; the ad callback reads its isLoading state.
     */
    AdLoader mAdLoader;

    BaseGoogleFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        mLineItem = lineItem;
        GoogleAdHelper.init(context);
        mAdListener = new AdListener() {

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Google's integer error code is mapped to the core AdError before being passed
                // on.
                AdError error = GoogleAdHelper.getAdError(errorCode);
                getFeedAdListener().onAdFailedToLoad(error);
            }

            @Override
            public void onAdOpened() {
                // The opened callback does not say which ad was opened, so a Feed is looked up
                // only when a single ad was requested and one is held; with getCount() of 3, for
                // example, the click always goes out with a null Feed.
                if (getCount() == 1 && !mNativeAdList.isEmpty()) {
                    Feed<UnifiedNativeAd> feedAdSource =
                            Feed.findFeed(mNativeAdList.get(0), mFeedList);
                    getFeedAdListener().onAdClicked(feedAdSource);
                } else {
                    getFeedAdListener().onAdClicked(null);
                }
            }

            @Override
            public void onAdLeftApplication() {
                LogUtil.d(TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                // Closed and impression events likewise carry no Feed.
                getFeedAdListener().onAdClosed(null);
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdImpression() {
                getFeedAdListener().onAdShown(null);
            }
        };
    }

    @CallSuper
    protected void loadAd() {
        synchronized (mLock) {
            // Emptied before the new loader is built, so ads from an earlier load do not count
            // toward mCount, and their feeds are not kept.
            mNativeAdList.clear();
            mFeedList.clear();
        }
        // The count is read once here, and the callback compares against this snapshot rather than
        // calling getCount again.
        mCount = getCount();
        // The ad unit id comes from the line item's server extras. The listener gets failures,
        // opens, closes and impressions, while the loaded callback below gets each ad.
        mAdLoader = new AdLoader.Builder(mContext, GoogleAdHelper.getAdUnitId(mLineItem.getServerExtras()))
                .withNativeAdOptions(generateNativeAdOptions())
                .withAdListener(mAdListener)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        synchronized (mLock) {
                            // A null ad is not stored, but it still reaches the completion check,
                            // so it can end a load with an empty list.
                            if (unifiedNativeAd != null) {
                                LogUtil.d(TAG, "onUnifiedNativeAdLoaded");
                                mNativeAdList.add(unifiedNativeAd);
                            }
                            // Report once the loader has finished or all requested ads have arrived
                            if (!mAdLoader.isLoading() || mNativeAdList.size() == mCount) {
                                // With mCount 3, the first two ads arrive while the loader is
                                // still loading and report nothing; the third brings the size to 3
                                // and fires onAdLoaded. If nothing is held at this point, the load
                                // is reported as a no-fill failure instead.
                                if (mNativeAdList.isEmpty()) {
                                    getFeedAdListener().onAdFailedToLoad(
                                            AdError.NO_FILL().appendError("onUnifiedNativeAdLoaded But List is Empty"));
                                } else {
                                    getFeedAdListener().onAdLoaded();
                                }
                            }
                        }
                    }
                })
                .build();
    }

    @Override
    protected void destroy() {
        // Each held ad is destroyed and the lists emptied, so getFeedList returns an empty list
        // afterwards.
        synchronized (mLock) {
            for (UnifiedNativeAd nativeAd : mNativeAdList) {
                nativeAd.destroy();
            }
            mNativeAdList.clear();
            mFeedList.clear();
        }
    }

    @Override
    public List<Feed<UnifiedNativeAd>> getFeedList() {
        List<Feed<UnifiedNativeAd>> list = new ArrayList<>();
        synchronized (mLock) {
            for (UnifiedNativeAd nativeAd : mNativeAdList) {
                list.add(new Feed<>(this, nativeAd));
            }
            // Each call creates new Feed objects and appends them here, until the next load or
            // destroy. Click lookup maps an ad back to the Feed objects in this list.
            mFeedList.addAll(list);
            return list;
        }
    }

    @Override
    public FeedType getFeedType(@NonNull UnifiedNativeAd adSource) {
        // An ad is VIDEO only when it has a video controller reporting video content; every other
        // ad, including one with no controller, is LARGE_IMAGE.
        VideoController videoController = adSource.getVideoController();
        if (videoController != null) {
            if (videoController.hasVideoContent()) {
                return FeedType.VIDEO;
            }
        }
        return FeedType.LARGE_IMAGE;
    }

    @Override
    protected FeedData getFeedData(UnifiedNativeAd adSource) {
        FeedData feedData = new FeedData();
        GoogleAdHelper.fillAdContentInfo(feedData, adSource);
        return feedData;
    }

    @Override
    protected View getView(@NonNull UnifiedNativeAd adSource, FeedType type, NativeAdLayout layout) {
        // type is not used; the view is built from the ad and the layout alone.
        return GoogleAdHelper.fillNativeAdView(mContext, adSource, layout);
    }

    private NativeAdOptions generateNativeAdOptions() {
        // The ad config's mute flag decides whether video creatives start muted, and the video
        // options are the only native option set.
        boolean muted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig muted: " + muted);

        VideoOptions videoOptions =
                new VideoOptions.Builder().setStartMuted(muted).build();

        return new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();
    }
}
