/*
 * Loads a standard Facebook native ad and exposes it through the host native ad interface. The
 * constructor sets up the Facebook SDK and, when the line item uses header bidding, the bid
 * helper. headerBidding saves a successful bid response, and loadAd loads from that bid when one
 * is present, or else from the placement ID in the server extras. Facebook callbacks are relayed
 * to the host AdListener, while the shared native helper builds the content data and the view from
 * the loaded NativeAd.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdListener;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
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
import com.tornerel.ads.mediation.helper.FacebookNativeHelper;

public class FacebookNormalNative extends BaseNative {
    private Context mContext;
    private ILineItem mLineItem;

    private NativeAd mNativeAd;
    private FacebookBidHelper.BidResponse mBidResponse;

    public FacebookNormalNative(Context context, ILineItem lineItem,
                                AdListener adListener,
                                HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem, adListener, headerBiddingListener);
        mContext = context;
        mLineItem = lineItem;

        // Skips SDK setup when the Facebook check fails; headerBidding and loadAd run the same
        // check and report the not-installed error rather than calling Facebook.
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
        // The response is saved only on success, so loadAd uses the bid only when this callback
        // has run before it.
        FacebookBidHelper.doHeaderBidding(mContext, mLineItem, FacebookAdBidFormat.NATIVE, getHeaderBiddingListener(), new FacebookBidHelper.BidSuccessCallback() {
            @Override
            public void onSuccess(FacebookBidHelper.BidResponse bidResponse) {
                mBidResponse = bidResponse;
            }
        });
    }

    @Override
    public void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        // The stored bid response goes to the helper as it is, which is null when no bid
        // succeeded.
        FacebookBidHelper.notifyWin(mBidResponse, bidWinNotice);
    }

    @Override
    public void loadAd() {
        if (!FacebookHelper.hasFacebookInstalled(mContext)) {
            getAdListener().onAdFailedToLoad(FacebookHelper.getFacebookNotInstalledError());
            return;
        }

        // Loaded, error, impression and click events map to the matching calls on the host
        // listener; media download is only logged.
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onAdLoaded(Ad ad) {
                LogUtil.d(TAG, "onAdLoaded");
                getAdListener().onAdLoaded();
            }

            @Override
            public void onMediaDownloaded(Ad ad) {
                LogUtil.d(TAG, "onMediaDownloaded");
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
            public void onAdClicked(Ad ad) {
                LogUtil.d(TAG, "onAdClicked");
                getAdListener().onAdClicked();
            }
        };

        // A saved bid response supplies both the placement ID and the payload passed to withBid;
        // without one, the placement ID is read from the server extras. Each branch sets the media
        // cache flag to ALL.
        if (mBidResponse != null) {
            mNativeAd = new NativeAd(mContext, mBidResponse.getBid().getPlacementId());
            mNativeAd.loadAd(
                    mNativeAd.buildLoadAdConfig()
                            .withBid(mBidResponse.getBid().getPayload())
                            .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                            .withAdListener(nativeAdListener)
                            .build()
            );
        } else {
            mNativeAd = new NativeAd(mContext,
                FacebookHelper.getPlacementId(mLineItem.getServerExtras()));
            mNativeAd.loadAd(
                    mNativeAd.buildLoadAdConfig()
                            .withMediaCacheFlag(NativeAdBase.MediaCacheFlag.ALL)
                            .withAdListener(nativeAdListener)
                            .build()
            );
        }
    }

    @Override
    public boolean isReady() {
        // Requires that loadAd created the ad, that Facebook reports it loaded, and that it has
        // not been invalidated.
        return mNativeAd != null && mNativeAd.isAdLoaded() && !mNativeAd.isAdInvalidated();
    }

    @Override
    public FeedType getFeedType() {
        // Feed type is not derived for this format.
        return FeedType.UNKNOWN;
    }

    @Override
    public NativeData getNativeData() {
        NativeData nativeData = new NativeData();
        // The helper reads the content fields from the loaded mNativeAd.
        FacebookNativeHelper.fillAdContentInfo(nativeData, mNativeAd, 0);
        return nativeData;
    }

    @Override
    public View getAdView(NativeAdLayout nativeAdLayout) {
        // The shared helper combines the host layout with the loaded ad to produce the view that
        // is returned for display.
        return FacebookNativeHelper.fillNativeAdLayout(mNativeAd, nativeAdLayout);
    }

    @Override
    public void destroy() {
        // The ad is only created on load
        if (mNativeAd != null) {
            // Unregisters the ad's view before destroying the ad, a step the banner variant does
            // not take.
            mNativeAd.unregisterView();
            mNativeAd.destroy();
        }
    }
}
