/*
 * Adapts a Facebook native banner ad to the BaseFeedList contract and exposes each loaded ad as a
 * single feed. The constructor initializes the SDK, and initializes the bidding helper only for
 * header-bidding line items. headerBidding stores a bid response, and the next loadAd then uses
 * that bid instead of the configured placement. SDK callbacks are forwarded to the feed listener,
 * and impressions and clicks are tagged with the feed from the latest getFeedList call. isReady,
 * getFeedList and destroy all work on the ad created by the last loadAd.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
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

public class FacebookNativeBannerFeedList extends BaseFeedList<NativeBannerAd> {

    /**
     * Set by each loadAd call and null before the first one, which is why isReady and destroy
     * check for null.
     */
    private NativeBannerAd mNativeBannerAd;
    private ILineItem mLineItem;
    private Context mContext;
    /**
     * Assigned only by the bidding success callback. While it is non-null, loadAd uses the bid's
     * placement id and payload.
     */
    private FacebookBidHelper.BidResponse mBidResponse;
    /**
     * Holds the feed built by the latest getFeedList call, and is null until that call runs. The
     * impression and click callbacks report this value.
     */
    private Feed<NativeBannerAd> mFeed;

    public FacebookNativeBannerFeedList(Context context, ILineItem lineItem,
                                        FeedAdListener feedAdListener,
                                        HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, feedAdListener, headerBiddingListener);
        mContext = context;
        mLineItem = lineItem;
        // Without the Facebook app the SDK is left uninitialized. headerBidding and loadAd repeat
        // this check and report a failure through their listeners instead.
        if (!FacebookHelper.hasFacebookInstalled(context)) {
            return;
        }
        FacebookHelper.init(context);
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
        // The bidding listener is handed to the helper. On success the response is only stored
        // here, so it takes effect at the next loadAd.
        FacebookBidHelper.doHeaderBidding(mContext, mLineItem, FacebookAdBidFormat.NATIVE_BANNER,
                getHeaderBiddingListener(), new FacebookBidHelper.BidSuccessCallback() {
                    @Override
                    public void onSuccess(FacebookBidHelper.BidResponse bidResponse) {
                        mBidResponse = bidResponse;
                    }
                });
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice win) {
        // The stored response goes to the helper with the win notice, and it is still null if no
        // bid succeeded.
        FacebookBidHelper.notifyWin(mBidResponse, win);
    }

    @Override
    public void loadAd(int count) {
        if (!FacebookHelper.hasFacebookInstalled(mContext)) {
            getFeedAdListener().onAdFailedToLoad(FacebookHelper.getFacebookNotInstalledError());
            return;
        }
        // One listener serves both load paths. Impression and click report mFeed, the wrapper from
        // getFeedList, rather than the Ad object the SDK passes in.
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.d(TAG, "onAdLoaded");
                getFeedAdListener().onAdLoaded();
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                LogUtil.d(TAG, "onMediaDownloaded");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtil.d(TAG, "onError");
                getFeedAdListener().onAdFailedToLoad(FacebookHelper.getAdError(adError));
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtil.d(TAG, "onLoggingImpression");
                getFeedAdListener().onAdShown(mFeed);
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.d(TAG, "onAdClicked");
                getFeedAdListener().onAdClicked(mFeed);
            }
        };

        // A stored bid takes precedence: its placement id and payload replace the server-extras
        // placement. Each call builds a new ad object and assigns it to the field that the other
        // methods read.
        if (mBidResponse != null) {
            mNativeBannerAd = new NativeBannerAd(mContext, mBidResponse.getBid().getPlacementId());
            mNativeBannerAd.loadAd(mNativeBannerAd.buildLoadAdConfig()
                    .withBid(mBidResponse.getBid().getPayload())
                    .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                    .withAdListener(nativeAdListener).build());
        } else {
            mNativeBannerAd = new NativeBannerAd(mContext,
                    FacebookHelper.getPlacementId(mLineItem.getServerExtras()));
            mNativeBannerAd.loadAd(mNativeBannerAd.buildLoadAdConfig()
                    .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                    .withAdListener(nativeAdListener).build());
        }
    }

    @Override
    public boolean isReady() {
        // Returns false before any loadAd, and also while the SDK has not finished loading or has
        // invalidated the ad.
        return mNativeBannerAd != null
                && mNativeBannerAd.isAdLoaded() && !mNativeBannerAd.isAdInvalidated();
    }

    @Override
    public List<Feed<NativeBannerAd>> getFeedList(CustomFeedList<NativeBannerAd> customFeedList) {
        List<Feed<NativeBannerAd>> feedList = new ArrayList<>();
        // Each call wraps the current ad in a new Feed and overwrites mFeed, so later callbacks
        // refer to the newest wrapper. The returned list holds exactly one element.
        mFeed = new Feed<>(customFeedList, mNativeBannerAd);
        feedList.add(mFeed);
        return feedList;
    }

    @Override
    public FeedType getFeedType(@NonNull NativeBannerAd nativeBannerAd) {
        // Banner creatives are not classified, so every ad reports UNKNOWN.
        return FeedType.UNKNOWN;
    }

    @Override
    public FeedData getFeedData(NativeBannerAd feed) {
        FeedData feedData = new FeedData();
        // The last argument is 1 here, where FacebookNativeFeedList passes 0 for full native ads.
        FacebookNativeHelper.fillAdContentInfo(feedData, feed, 1);
        return feedData;
    }

    @Override
    public View getView(@NonNull NativeBannerAd nativeBannerAd, FeedType feedType,
                           NativeAdLayout layout) {
        return FacebookNativeHelper.fillNativeAdLayout(nativeBannerAd, layout);
    }

    @Override
    public void destroy() {
        // The ad is only created on load
        if (mNativeBannerAd != null) {
            mNativeBannerAd.destroy();
        }
    }

}
