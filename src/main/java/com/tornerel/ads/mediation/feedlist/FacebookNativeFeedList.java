/*
 * Adapts a Facebook full native ad to BaseFeedList. It follows the same sequence as the banner
 * adapter (initialize, optional header bid, then load) but uses the native bid format. Every Feed
 * built by getFeedList is also added to a list that persists across calls. The SDK's impression
 * and click callbacks search that list for the feed whose ad matches the reported one. getFeedType
 * maps the SDK creative type onto the framework's feed types, and data filling and view binding go
 * through the shared native helper.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.custom.base.BaseFeedList;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.helper.FacebookBidHelper;
import com.tornerel.ads.mediation.helper.FacebookHelper;
import com.tornerel.ads.mediation.helper.FacebookNativeHelper;

import java.util.ArrayList;
import java.util.List;

public class FacebookNativeFeedList extends BaseFeedList<NativeAd> {

    private NativeAd mNativeAd;
    private ILineItem mLineItem;
    private Context mContext;
    private FacebookBidHelper.BidResponse mBidResponse;
    /**
     * Grows with each getFeedList call and is never cleared in this class. Feed.findFeed searches
     * it so that callbacks can resolve an SDK ad back to its wrapper.
     */
    private List<Feed<NativeAd>> mFeedList = new ArrayList<>();

    public FacebookNativeFeedList(Context context, ILineItem lineItem,
                                  FeedAdListener feedAdListener,
                                  HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, feedAdListener, headerBiddingListener);
        mContext = context;
        mLineItem = lineItem;
        // Without the Facebook app nothing is initialized. The later entry points recheck this and
        // fail through their listeners.
        if (!FacebookHelper.hasFacebookInstalled(context)) {
            return;
        }
        FacebookHelper.init(context);
        // The bidding helper is set up only when the line item is marked for header bidding.
        if (mLineItem.isHeaderBidding()) {
            FacebookBidHelper.init(context);
        }
    }

    @Override
    public void headerBidding() {
        if (!FacebookHelper.hasFacebookInstalled(mContext)) {
            getHeaderBiddingListener().onBidFailed(FacebookHelper.getFacebookNotInstalledError());
            return;
        }
        // Uses the NATIVE bid format. The success callback only stores the response, so the bid is
        // used by the next loadAd.
        FacebookBidHelper.doHeaderBidding(mContext, mLineItem, FacebookAdBidFormat.NATIVE,
                getHeaderBiddingListener(), new FacebookBidHelper.BidSuccessCallback() {
                    @Override
                    public void onSuccess(FacebookBidHelper.BidResponse bidResponse) {
                        mBidResponse = bidResponse;
                    }
                });
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice win) {
        // Passes the stored response, which is null if no bid succeeded, together with the win
        // notice.
        FacebookBidHelper.notifyWin(mBidResponse, win);
    }

    @Override
    public void loadAd(int count) {
        if (!FacebookHelper.hasFacebookInstalled(mContext)) {
            getFeedAdListener().onAdFailedToLoad(FacebookHelper.getFacebookNotInstalledError());
            return;
        }
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.d(TAG, "onAdLoaded");
                getFeedAdListener().onAdLoaded();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtil.d(TAG, "onError");
                getFeedAdListener().onAdFailedToLoad(FacebookHelper.getAdError(adError));
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                LogUtil.d(TAG, "onMediaDownloaded");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtil.d(TAG, "onLoggingImpression");
                // Only a NativeAd can be matched against the stored feeds. Any other Ad type is
                // reported with a null feed.
                if (ad instanceof NativeAd) {
                    getFeedAdListener().onAdShown(Feed.findFeed((NativeAd) ad, mFeedList));
                } else {
                    getFeedAdListener().onAdShown(null);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.d(TAG, "onAdClicked");
                if (ad instanceof NativeAd) {
                    getFeedAdListener().onAdClicked(Feed.findFeed((NativeAd) ad, mFeedList));
                } else {
                    getFeedAdListener().onAdClicked(null);
                }
            }
        };

        // With a stored bid, both the placement id and the payload come from it. Otherwise the
        // placement comes from the line item's server extras. Each call replaces mNativeAd with a
        // new object.
        if (mBidResponse != null) {
            mNativeAd = new NativeAd(mContext, mBidResponse.getBid().getPlacementId());
            mNativeAd.loadAd(mNativeAd.buildLoadAdConfig()
                    .withBid(mBidResponse.getBid().getPayload())
                    .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                    .withAdListener(nativeAdListener).build());
        } else {
            mNativeAd = new NativeAd(mContext,
                    FacebookHelper.getPlacementId(mLineItem.getServerExtras()));
            mNativeAd.loadAd(mNativeAd.buildLoadAdConfig()
                    .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                    .withAdListener(nativeAdListener).build());
        }
    }

    @Override
    public boolean isReady() {
        // False before any loadAd, and also while the ad is not yet loaded or has been invalidated
        // by the SDK.
        return mNativeAd != null && mNativeAd.isAdLoaded() && !mNativeAd.isAdInvalidated();
    }

    @Override
    public List<Feed<NativeAd>> getFeedList(CustomFeedList<NativeAd> customFeedList) {
        List<Feed<NativeAd>> feedList = new ArrayList<>();
        feedList.add(new Feed<>(customFeedList, mNativeAd));
        // Recording the feed lets a later impression for this ad find it. After two calls,
        // mFeedList holds two entries even if both wrap the same ad.
        mFeedList.addAll(feedList);
        return feedList;
    }

    @Override
    public FeedType getFeedType(@NonNull NativeAd nativeAd) {
        // Example: a CAROUSEL creative falls through to the IMAGE case and becomes LARGE_IMAGE.
        // VIDEO maps to VIDEO, and any other value returns UNKNOWN.
        NativeAd.AdCreativeType type = nativeAd.getAdCreativeType();
        switch (type) {
            case VIDEO:
                return FeedType.VIDEO;
            case CAROUSEL:
            case IMAGE:
                return FeedType.LARGE_IMAGE;
        }
        return FeedType.UNKNOWN;
    }

    @Override
    public FeedData getFeedData(NativeAd feed) {
        FeedData feedData = new FeedData();
        // The last argument is 0 here, where the banner adapter passes 1.
        FacebookNativeHelper.fillAdContentInfo(feedData, feed, 0);
        return feedData;
    }

    @Override
    public View getView(@NonNull NativeAd feed, FeedType type, NativeAdLayout adLayout) {
        return FacebookNativeHelper.fillNativeAdLayout(feed, adLayout);
    }

    @Override
    public void destroy() {
        // The ad is only created on load
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }
}
