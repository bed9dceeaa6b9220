/*
 * Adapts a Facebook Audience Network interstitial to the CustomInterstitial lifecycle, with
 * optional header bidding. The constructor checks that the Facebook SDK is available, initializes
 * it, and builds a listener that relays SDK events. headerBidding stores a successful bid
 * response. loadAd then creates the ad from that bid's placement and payload, or from the
 * server-extras placement. isReady, show and destroy act on the ad, which exists only after a
 * load.
 */
package com.tornerel.ads.mediation.interstitial;

import android.content.Context;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.helper.FacebookBidHelper;
import com.tornerel.ads.mediation.helper.FacebookHelper;

public class FacebookInterstitial extends CustomInterstitial {
    private Context mContext;
    private ILineItem mLineItem;
    private InterstitialAd mInterstitialAd;
    /**
     * Stays null when the SDK is missing; headerBidding and loadAd check installation again before
     * any use.
     */
    private InterstitialAdListener mAdListener;

    // Header Bidding
    private FacebookBidHelper.BidResponse mBidResponse;

    public FacebookInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        mLineItem = lineItem;
        // When the SDK is missing, the constructor stops here and skips initialization and
        // listener setup.
        if (!FacebookHelper.hasFacebookInstalled(context)) {
            return;
        }
        FacebookHelper.init(mContext);
        // The bidding helper is only initialized for header-bidding line items.
        if (mLineItem.isHeaderBidding()) {
            FacebookBidHelper.init(context);
        }
        mAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                LogUtil.d(TAG, "onInterstitialDisplayed");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                LogUtil.d(TAG, "onInterstitialDismissed");
                getAdListener().onAdClosed();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                LogUtil.d(TAG, "onError");
                // Any SDK error, whatever the phase, is reported as a load failure.
                getAdListener().onAdFailedToLoad(FacebookHelper.getAdError(adError));
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                LogUtil.d(TAG, "onLoggingImpression");
                // The impression-logged event, not the displayed event, drives onAdShown.
                getAdListener().onAdShown();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                LogUtil.d(TAG, "onAdClicked");
                getAdListener().onAdClicked();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                LogUtil.d(TAG, "onAdLoaded");
                getAdListener().onAdLoaded();
            }
        };
    }

    @Override
    public String getMediationVersion() {
        return "5.9.0.1";
    }

    @Override
    protected void headerBidding() {
        // Fails the bid right away when the SDK is missing, mirroring the check in loadAd.
        if (!FacebookHelper.hasFacebookInstalled(mContext)) {
            getHeaderBiddingListener().onBidFailed(FacebookHelper.getFacebookNotInstalledError());
            return;
        }
        FacebookBidHelper.doHeaderBidding(
                mContext, mLineItem, FacebookAdBidFormat.INTERSTITIAL,
                getHeaderBiddingListener(), new FacebookBidHelper.BidSuccessCallback() {
                    @Override
                    public void onSuccess(FacebookBidHelper.BidResponse response) {
                        // Only success stores a response; a null response keeps loadAd on the
                        // non-bid path.
                        mBidResponse = response;
                    }
                });

    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice notice) {
        FacebookBidHelper.notifyWin(mBidResponse, notice);
    }

    @Override
    protected void loadAd() {
        if (!FacebookHelper.hasFacebookInstalled(mContext)) {
            getAdListener().onAdFailedToLoad(FacebookHelper.getFacebookNotInstalledError());
            return;
        }
        // A stored bid supplies both the placement id and the payload attached to the request.
        if (mBidResponse != null) {
            initInterstitial(mBidResponse.getBid().getPlacementId());
            mInterstitialAd.loadAd(mInterstitialAd.buildLoadAdConfig()
                    .withBid(mBidResponse.getBid().getPayload())
                    .withAdListener(mAdListener)
                    .build());
        } else {
            // Without a bid, the placement comes from server extras and a plain request is sent.
            initInterstitial(FacebookHelper.getPlacementId(mLineItem.getServerExtras()));
            mInterstitialAd.loadAd(mInterstitialAd.buildLoadAdConfig()
                    .withAdListener(mAdListener)
                    .build());
        }
    }

    private void initInterstitial(String placementId) {
        // The ad is created only on the first call; later calls keep the existing instance and
        // ignore the placementId passed in.
        if (mInterstitialAd == null) {
            mInterstitialAd = new InterstitialAd(mContext, placementId);
        }
    }

    @Override
    protected boolean isReady() {
        // The null check covers the case where no load has run; an invalidated ad also counts as
        // not ready.
        return mInterstitialAd != null
                && mInterstitialAd.isAdLoaded() && !mInterstitialAd.isAdInvalidated();
    }

    @Override
    protected void show() {
        mInterstitialAd.show();
    }

    @Override
    protected void destroy() {
        // The ad is only created on load
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
        }
    }

}
