/*
 * Wraps the Facebook in-stream video view as a native ad for the host mediation layer. The
 * constructor initialises the Facebook SDK, and also the bidding helper when the line item uses
 * header bidding. headerBidding then stores a bid response, and loadAd loads that bid, or falls
 * back to the placement ID from the server extras when none was stored. Facebook callbacks are
 * forwarded to the host AdListener, and isReady, getAdView and destroy all act on the view that
 * loadAd creates.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InstreamVideoAdListener;
import com.facebook.ads.InstreamVideoAdView;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.tornerel.ads.core.api.ad.config.AdSize;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.NativeData;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.base.BaseNative;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.helper.FacebookBidHelper;
import com.tornerel.ads.mediation.helper.FacebookHelper;

public class FacebookInstreamVideo extends BaseNative {
    private Context mContext;
    private ILineItem mLineItem;

    private InstreamVideoAdView mVideoAdView;
    private FacebookBidHelper.BidResponse mBidResponse;

    public FacebookInstreamVideo(Context context, ILineItem lineItem,
                                 AdListener adListener,
                                 HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, adListener, headerBiddingListener);
        mContext = context;
        mLineItem = lineItem;

        // When the Facebook check fails, SDK setup is skipped here; headerBidding and loadAd
        // repeat the check and report the not-installed error to their listeners instead of
        // calling Facebook.
        if (!FacebookHelper.hasFacebookInstalled(context)) return;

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
        // Only the success callback stores anything here, so loadAd takes the bid path only if
        // this callback ran before it.
        FacebookBidHelper.doHeaderBidding(mContext, mLineItem, FacebookAdBidFormat.INSTREAM_VIDEO, getHeaderBiddingListener(), new FacebookBidHelper.BidSuccessCallback() {
            @Override
            public void onSuccess(FacebookBidHelper.BidResponse bidResponse) {
                mBidResponse = bidResponse;
            }
        });
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        FacebookBidHelper.notifyWin(mBidResponse, bidWinNotice);
    }

    @Override
    public void loadAd() {
        if (!FacebookHelper.hasFacebookInstalled(mContext)) {
            getAdListener().onAdFailedToLoad(FacebookHelper.getFacebookNotInstalledError());
            return;
        }

        // Load success, error, impression and click go to the host listener, with impression as
        // onAdShown and click as onAdClicked; video completion is only logged and not forwarded.
        InstreamVideoAdListener adListener = new InstreamVideoAdListener() {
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
                getAdListener().onAdShown();
            }

            @Override
            public void onAdVideoComplete(Ad ad) {
                LogUtil.d(TAG, "onAdVideoComplete");
            }

            @Override
            public void onAdClicked(Ad ad) {
                LogUtil.d(TAG, "onAdClicked");
                getAdListener().onAdClicked();
            }
        };

        // The host's express ad size, or its default, is turned into a Facebook AdSize by width
        // and height, and that size is used in both branches below.
        AdSize adSize = getAdConfig().getExpressAdSizeOrDefault();
        LogUtil.d(TAG, "AdConfig ExpressAdSize: " + adSize);
        // A stored bid response means the view uses the bid's placement ID and loads with the bid
        // payload; without one, it uses the placement ID from the server extras and loads with no
        // bid.
        if (mBidResponse != null) {
            mVideoAdView = new InstreamVideoAdView(
                    mContext,
                    mBidResponse.getBid().getPlacementId(),
                    new com.facebook.ads.AdSize(adSize.getWidth(), adSize.getHeight())
            );
            mVideoAdView.loadAd(
                    mVideoAdView.buildLoadAdConfig()
                            .withBid(mBidResponse.getBid().getPayload())
                            .withAdListener(adListener)
                            .build()
            );
        } else {
            mVideoAdView = new InstreamVideoAdView(
                    mContext,
                    FacebookHelper.getPlacementId(mLineItem.getServerExtras()),
                    new com.facebook.ads.AdSize(adSize.getWidth(), adSize.getHeight())
            );
            mVideoAdView.loadAd(
                    mVideoAdView.buildLoadAdConfig()
                            .withAdListener(adListener)
                            .build()
            );
        }
    }

    @Override
    public boolean isReady() {
        // True only when loadAd has created the view, Facebook reports it loaded, and it has not
        // been invalidated since.
        return mVideoAdView != null && mVideoAdView.isAdLoaded() && !mVideoAdView.isAdInvalidated();
    }

    @Override
    public FeedType getFeedType() {
        return FeedType.VIDEO;
    }

    @Override
    public NativeData getNativeData() {
        NativeData nativeData = new NativeData();
        // Only the ad mode is set; no content fields are filled for this format, unlike the other
        // Facebook natives, which call the shared native helper.
        nativeData.setAdMode(2);
        return nativeData;
    }

    /**
     * Call this after loadAd: the view returned is mVideoAdView itself, and the layout argument is
     * not used.
     */
    @Override
    public View getAdView(NativeAdLayout nativeAdLayout) {
        // The view plays once it is on screen, and logs its impression then.
        mVideoAdView.show();
        return mVideoAdView;
    }

    @Override
    public void destroy() {
        // The view is only created on load
        if (mVideoAdView != null) {
            mVideoAdView.destroy();
        }
    }
}
