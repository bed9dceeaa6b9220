/*
 * Adapts Facebook Audience Network rewarded video to the CustomRewardedVideo contract, with
 * optional header bidding. headerBidding stores a successful bid response. loadAd then creates the
 * RewardedVideoAd for the bid's placement and loads it with the bid payload; without a bid, it
 * uses the placement from the server extras. One S2S listener built in the constructor maps
 * Facebook load, impression, click, completion, reward-server and close events to the ad listener.
 * Construction, bidding and loading each first check that the Facebook SDK is present.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.S2SRewardedVideoAdListener;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.helper.FacebookBidHelper;
import com.tornerel.ads.mediation.helper.FacebookHelper;

public class FacebookRewardedVideo extends CustomRewardedVideo {
    private Context mContext;
    private ILineItem mLineItem;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Shared by both load paths; stays null when the SDK is missing, because the constructor
     * returns before building it.
     */
    private S2SRewardedVideoAdListener mAdListener;
    /**
     * Set only by a successful bid; when non-null, loadAd uses the bid's placement and payload.
     */
    private FacebookBidHelper.BidResponse mBidResponse;

    public FacebookRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        mLineItem = lineItem;
        // Stops before any helper setup; headerBidding and loadAd repeat this check and report the
        // not-installed error instead.
        if (!FacebookHelper.hasFacebookInstalled(context)) {
            return;
        }
        FacebookHelper.init(context);
        if (mLineItem.isHeaderBidding()) {
            FacebookBidHelper.init(context);
        }
        mAdListener = new S2SRewardedVideoAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.d(TAG, "onAdLoaded");
                getAdListener().onAdLoaded();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                LogUtil.d(TAG, "onError");
                getAdListener().onAdFailedToLoad(FacebookHelper.getAdError(adError));
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                LogUtil.d(TAG, "onLoggingImpression");
                // The impression callback serves as both the shown signal and the video-started
                // signal.
                getAdListener().onAdShown();
                getAdListener().onVideoStarted();
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.d(TAG, "onAdClicked");
                getAdListener().onAdClicked();
            }

            @Override
            public void onRewardedVideoCompleted() {
                LogUtil.d(TAG, "onRewardedVideoCompleted");
                getAdListener().onVideoCompleted();
                // onRewarded gets null because this completion callback carries no currency or
                // amount. Server success only logs, while server failure reports onRewardFailed
                // separately.
                getAdListener().onRewarded(null);
            }

            @Override
            public void onRewardServerSuccess() {
                LogUtil.d(TAG, "onRewardServerSuccess");
            }

            @Override
            public void onRewardServerFailed() {
                LogUtil.d(TAG, "onRewardServerFailed");
                getAdListener().onRewardFailed();
            }

            @Override
            public void onRewardedVideoClosed() {
                LogUtil.d(TAG, "onRewardedVideoClosed");
                getAdListener().onAdClosed();
            }

        };
    }

    @Override
    protected void headerBidding() {
        if (!FacebookHelper.hasFacebookInstalled(mContext)) {
            getHeaderBiddingListener().onBidFailed(FacebookHelper.getFacebookNotInstalledError());
            return;
        }
        FacebookBidHelper.doHeaderBidding(mContext, mLineItem, 
            FacebookAdBidFormat.REWARDED_VIDEO, getHeaderBiddingListener(), new FacebookBidHelper.BidSuccessCallback() {
                @Override
                public void onSuccess(FacebookBidHelper.BidResponse response) {
                    mBidResponse = response;
                }
            }
        );
    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        FacebookBidHelper.notifyWin(mBidResponse, bidWinNotice);
    }

    @Override
    protected void loadAd() {
        if (!FacebookHelper.hasFacebookInstalled(mContext)) {
            getAdListener().onAdFailedToLoad(FacebookHelper.getFacebookNotInstalledError());
            return;
        }

        if (mBidResponse != null) {
            // initRewardedVideo builds the ad only once, so the placement chosen on the first load
            // stays in use for later loads, even if a bid arrives afterwards.
            initRewardedVideo(mBidResponse.getBid().getPlacementId());
            mRewardedVideoAd.loadAd(
                    mRewardedVideoAd
                    .buildLoadAdConfig()
                    .withBid(mBidResponse.getBid().getPayload())
                    .withAdListener(mAdListener)
                    .build());
        } else {
            initRewardedVideo(FacebookHelper.getPlacementId(mLineItem.getServerExtras()));
            mRewardedVideoAd.loadAd(
                    mRewardedVideoAd
                    .buildLoadAdConfig()
                    .withAdListener(mAdListener)
                    .build());
        }
    }

    private void initRewardedVideo(String placementID) {
        // Reuses an existing ad object; the placement argument has no effect after the first call.
        if (mRewardedVideoAd == null) {
            mRewardedVideoAd = new RewardedVideoAd(mContext, placementID);
        }
    }

    @Override
    protected boolean isReady() {
        // Ready only after a load has created the ad, the ad has finished loading, and Facebook
        // has not invalidated it.
        return mRewardedVideoAd != null
                && mRewardedVideoAd.isAdLoaded() && !mRewardedVideoAd.isAdInvalidated();
    }

    @Override
    protected void show() {
        mRewardedVideoAd.show();
    }

    @Override
    protected void destroy() {
        // The ad is only created on load
        if (mRewardedVideoAd != null) {
            mRewardedVideoAd.destroy();
        }
    }

    @Override
    public String getMediationVersion() {
        return "5.9.0.1";
    }
}
