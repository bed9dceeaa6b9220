/*
 * Loads a single Facebook instream video ad as a one-item feed list, either directly or through
 * header bidding. headerBidding stores a successful bid response in mBidResponse, and a later
 * loadAd then uses that bid's placement and payload instead of the placement from server extras.
 * getFeedList wraps the ad view built by loadAd in one Feed, and that stored Feed is what the
 * impression and click callbacks report. The constructor, headerBidding and loadAd first check
 * that Facebook is installed: the constructor then skips SDK setup, while the other two report a
 * not-installed error.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InstreamVideoAdListener;
import com.facebook.ads.InstreamVideoAdView;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.tornerel.ads.core.api.ad.config.AdSize;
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

import java.util.ArrayList;
import java.util.List;

public class FacebookInstreamVideoFeedList extends BaseFeedList<InstreamVideoAdView> {
    private Context mContext;
    private ILineItem mLineItem;
    private InstreamVideoAdView mVideoAdView;
    /**
     * Set only by a successful header bid. When present it switches loadAd to the bid path, and
     * notifyHeaderBiddingWin passes it on.
     */
    private FacebookBidHelper.BidResponse mBidResponse;
    /**
     * Created by getFeedList; until that call, the impression and click callbacks report a null
     * Feed.
     */
    private Feed<InstreamVideoAdView> mFeed;

    public FacebookInstreamVideoFeedList(Context context, ILineItem lineItem, FeedAdListener listener, HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, listener, headerBiddingListener);
        mContext = context;
        mLineItem = lineItem;

        if (!FacebookHelper.hasFacebookInstalled(mContext)) {
            return;
        }

        FacebookHelper.init(mContext);
        // The bidding helper is set up only for header-bidding line items.
        if (mLineItem.isHeaderBidding()) {
            FacebookBidHelper.init(mContext);
        }
    }

    @Override
    public void headerBidding() {
        if (!FacebookHelper.hasFacebookInstalled(mContext)) {
            getHeaderBiddingListener().onBidFailed(FacebookHelper.getFacebookNotInstalledError());
            return;
        }

        FacebookBidHelper.doHeaderBidding(mContext, mLineItem, FacebookAdBidFormat.INSTREAM_VIDEO,
                getHeaderBiddingListener(), new FacebookBidHelper.BidSuccessCallback() {
                    @Override
                    public void onSuccess(FacebookBidHelper.BidResponse bidResponse) {
                        mBidResponse = bidResponse;
                    }
                });
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice notice) {
        // The response is whatever the last successful bid stored, and stays null if no bid
        // succeeded.
        FacebookBidHelper.notifyWin(mBidResponse, notice);
    }

    @Override
    public void loadAd(int count) {
        if (!FacebookHelper.hasFacebookInstalled(mContext)) {
            getFeedAdListener().onAdFailedToLoad(FacebookHelper.getFacebookNotInstalledError());
            return;
        }

        InstreamVideoAdListener listener = new InstreamVideoAdListener() {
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
            public void onLoggingImpression(Ad ad) {
                LogUtil.d(TAG, "onLoggingImpression");
                getFeedAdListener().onAdShown(mFeed);
            }

            @Override
            public void onAdVideoComplete(Ad ad) {
                LogUtil.d(TAG, "onAdVideoComplete");
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.d(TAG, "onAdClicked");
                getFeedAdListener().onAdClicked(mFeed);
            }
        };

        // The configured express size, or its default, sets the width and height of the video view
        // in both load paths.
        AdSize expressAdSize = getAdConfig().getExpressAdSizeOrDefault();
        LogUtil.d(TAG, "AdConfig ExpressAdSize: " + expressAdSize);

        // A stored bid takes priority. With a bid, the view uses the bid's placement id and loads
        // with its payload; otherwise it uses the placement id from server extras and loads with
        // no bid.
        if (mBidResponse != null) {
            // Loads Header Bidding Ad.
            mVideoAdView = new InstreamVideoAdView(mContext, mBidResponse.getBid().getPlacementId(),
                    new com.facebook.ads.AdSize(expressAdSize.getWidth(), expressAdSize.getHeight()));
            mVideoAdView.loadAd(mVideoAdView.buildLoadAdConfig()
                    .withBid(mBidResponse.getBid().getPayload())
                    .withAdListener(listener)
                    .build());
        } else {
            // Loads Ad.
            mVideoAdView = new InstreamVideoAdView(mContext, FacebookHelper.getPlacementId(mLineItem.getServerExtras()),
                    new com.facebook.ads.AdSize(expressAdSize.getWidth(), expressAdSize.getHeight()));
            mVideoAdView.loadAd(mVideoAdView.buildLoadAdConfig()
                    .withAdListener(listener)
                    .build());
        }
    }

    @Override
    public boolean isReady() {
        // The ad is ready only when a view exists, has loaded and has not been invalidated.
        return mVideoAdView != null
                && mVideoAdView.isAdLoaded() && !mVideoAdView.isAdInvalidated();
    }

    @Override
    public List<Feed<InstreamVideoAdView>> getFeedList(CustomFeedList<InstreamVideoAdView> custom) {
        // Each call replaces mFeed with a new Feed around the current view, owned by custom, so
        // later callbacks report the Feed from the latest call.
        List<Feed<InstreamVideoAdView>> list = new ArrayList<>();
        mFeed = new Feed<>(custom, mVideoAdView);
        list.add(mFeed);
        return list;
    }

    @Override
    public FeedType getFeedType(@NonNull InstreamVideoAdView adSource) {
        // Every ad from this list is VIDEO, whatever its content.
        return FeedType.VIDEO;
    }

    @Override
    public FeedData getFeedData(InstreamVideoAdView adSource) {
        FeedData feedData = new FeedData();
        // Ad mode 2: instream video
        feedData.setAdMode(2);
        return feedData;
    }

    @Override
    public View getView(@NonNull InstreamVideoAdView adSource, FeedType type, NativeAdLayout layout) {
        // The ad view is returned directly, and plays once it is on screen. type and layout are
        // not used.
        adSource.show();
        return adSource;
    }

    @Override
    public void destroy() {
        // The view is only created on load
        if (mVideoAdView != null) {
            mVideoAdView.destroy();
        }
    }
}
