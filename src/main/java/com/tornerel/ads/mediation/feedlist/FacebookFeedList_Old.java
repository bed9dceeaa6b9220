/*
 * Loads a batch of Facebook native ads with a NativeAdsManager and exposes them to the feed-ad
 * listener as Feed objects. The manager is built in the constructor with auto-refresh off, so
 * loadAd only starts a request, and onAdsLoaded then drains the manager into mNativeAdList under
 * mLock. getFeedList wraps the held ads in Feed objects and records them in mFeedList. getView
 * attaches a per-ad listener that uses that record to report clicks and impressions for the
 * matching Feed. destroy unregisters and destroys every held ad.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdsManager;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.mediation.helper.FacebookHelper;
import com.tornerel.ads.mediation.helper.FacebookNativeHelper;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class FacebookFeedList_Old extends CustomFeedList<NativeAd> {
    private NativeAdsManager mNativeAdsManager;
    private List<NativeAd> mNativeAdList = new ArrayList<>();
    private final Object mLock = new Object();

    private List<Feed<NativeAd>> mFeedList = new ArrayList<>();

    public FacebookFeedList_Old(Context context, ILineItem lineItem) {
        super(context, lineItem);
        FacebookHelper.init(context);
        // The requested count is taken from getCount() once, when the manager is built.
        mNativeAdsManager = new NativeAdsManager(context, FacebookHelper.getPlacementId(lineItem.getServerExtras()), getCount());
        // With auto-refresh off, the manager fetches ads only when loadAd asks.
        mNativeAdsManager.disableAutoRefresh();
        mNativeAdsManager.setListener(new NativeAdsManager.Listener() {
            @Override
            public void onAdsLoaded() {
                List<NativeAd> list = new ArrayList<>();
                int uniqueNativeAdCount = mNativeAdsManager.getUniqueNativeAdCount();
                LogUtil.d(TAG, "UniqueNativeAdCount: " + uniqueNativeAdCount);
                // Exactly getUniqueNativeAdCount ads are pulled with nextNativeAd, and null or
                // invalidated ones are dropped; with 3 unique ads of which one is invalidated, 2
                // are kept.
                for (int i = 0; i < uniqueNativeAdCount; ++i) {
                    NativeAd nativeAd = mNativeAdsManager.nextNativeAd();
                    if (nativeAd != null) {
                        if (!nativeAd.isAdInvalidated()) {
                            list.add(nativeAd);
                        }
                    }
                }

                // The held list is replaced only when at least one usable ad came back. An empty
                // result leaves earlier ads in place and reports an internal error instead.
                if (!list.isEmpty()) {
                    synchronized (mLock) {
                        // Clearing and refilling happen inside the lock, so getFeedList and
                        // destroy never see a half-filled list.
                        mNativeAdList.clear();
                        mNativeAdList.addAll(list);
                    }
                    getFeedAdListener().onAdLoaded();
                } else {
                    getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onAdsLoaded But NativeAdList is Null Or Empty"));
                }
            }

            @Override
            public void onAdError(com.facebook.ads.AdError adError) {
                AdError error = FacebookHelper.getAdError(adError);
                getFeedAdListener().onAdFailedToLoad(error);
            }
        });
    }

    @Override
    protected void loadAd() {
        mNativeAdsManager.loadAds(NativeAdBase.MediaCacheFlag.ALL);
    }

    @Override
    public List<Feed<NativeAd>> getFeedList() {
        List<Feed<NativeAd>> list = new ArrayList<>();
        synchronized (mLock) {
            for (NativeAd nativeAd : mNativeAdList) {
                list.add(new Feed<>(this, nativeAd));
            }
            // Feeds from every call are appended, so mFeedList can hold several Feed objects per
            // ad; it is the list findFeed searches in the click and impression callbacks.
            mFeedList.addAll(list);
            return list;
        }
    }

    @Override
    public FeedType getFeedType(@NonNull NativeAd adSource) {
        // Video maps to VIDEO, image and carousel to LARGE_IMAGE, and unknown or any other
        // creative type to UNKNOWN.
        NativeAd.AdCreativeType adCreativeType = adSource.getAdCreativeType();
        switch (adCreativeType) {
            case VIDEO:
                return FeedType.VIDEO;
            case IMAGE:
            case CAROUSEL:
                return FeedType.LARGE_IMAGE;
            case UNKNOWN:
            default:
                break;
        }
        return FeedType.UNKNOWN;
    }

    @Override
    protected View getView(@NonNull NativeAd adSource, FeedType type, NativeAdLayout layout) {
        // The listener is set again each time a view is built, before the layout is filled.
        adSource.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                LogUtil.d(TAG, "onMediaDownloaded");
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError adError) {
                // Native ad failed to load
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                if (ad instanceof NativeAd) {
                    getFeedAdListener().onAdClicked(Feed.findFeed((NativeAd) ad, mFeedList));
                } else {
                    getFeedAdListener().onAdClicked(null);
                }
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                if (ad instanceof NativeAd) {
                    // Impressions follow the same rule as clicks: a matching Feed for a NativeAd,
                    // null otherwise.
                    getFeedAdListener().onAdShown(Feed.findFeed((NativeAd) ad, mFeedList));
                } else {
                    getFeedAdListener().onAdShown(null);
                }
            }
        });

        return FacebookNativeHelper.fillNativeAdLayout(adSource, layout);
    }

    @Override
    protected void destroy() {
        // Each ad is unregistered from its view before being destroyed.
        synchronized (mLock) {
            for (NativeAd nativeAd : mNativeAdList) {
                nativeAd.unregisterView();
                nativeAd.destroy();
            }
        }
    }
}
