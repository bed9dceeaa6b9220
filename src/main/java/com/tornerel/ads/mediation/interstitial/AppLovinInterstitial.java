/*
 * Adapts an AppLovin interstitial to the CustomInterstitial lifecycle, with optional header
 * bidding. The constructor initializes the SDK and builds one display dialog whose listeners map
 * display, hide and click onto the mediation listener. headerBidding waits for SDK initialization
 * and stores the winning response. loadAd then loads by that bid's token, or else by zone id or by
 * interstitial size, and keeps the received ad. show renders that kept ad, so a successful load
 * must come first.
 */
package com.tornerel.ads.mediation.interstitial;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.biddingkit.gen.AppLovinAdFormat;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.helper.AppLovinBidHelper;
import com.tornerel.ads.mediation.helper.AppLovinHelper;

public class AppLovinInterstitial extends CustomInterstitial {

    /**
     * Read from server extras; when null or empty, loadAd requests by interstitial size instead of
     * by zone.
     */
    private String mZoneId;
    private AppLovinInterstitialAdDialog mInterstitialAdDialog;

    private Context mContext;

    // Header Bidding
    private AppLovinBidHelper.BidResponse mBidResponse;
    /**
     * Set in adReceived and passed to showAndRender, linking each load result to the next show.
     */
    private AppLovinAd mLoadedAd;

    public AppLovinInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        mZoneId = AppLovinHelper.getZoneId(lineItem.getServerExtras());
        AppLovinHelper.init(context);
        // The bidding helper is only initialized for header-bidding line items; headerBidding
        // relies on it.
        if (lineItem.isHeaderBidding()) {
            AppLovinBidHelper.init(context);
        }
        // The dialog is created once and reused for every show; its listeners forward SDK events
        // for whichever ad it renders.
        mInterstitialAdDialog = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(context),
                context);
        mInterstitialAdDialog.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "adDisplayed");
                getAdListener().onAdShown();
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "adHidden");
                getAdListener().onAdClosed();
            }
        });
        mInterstitialAdDialog.setAdClickListener(new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "adClicked");
                getAdListener().onAdClicked();
            }
        });
        // Video playback events are only logged; no mediation callback depends on them.
        mInterstitialAdDialog.setAdVideoPlaybackListener(new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "videoPlaybackBegan");
            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                LogUtil.d(TAG, "videoPlaybackEnded");
            }
        });
    }

    @Override
    public String getMediationVersion() {
        return "9.12.8.0";
    }

    @Override
    protected void headerBidding() {
        // Without the AppLovin key in the app meta-data, the bid fails at once instead of waiting
        // on SDK initialization.
        if (!AppLovinHelper.hasAppLovinKeyMetaData(mContext)) {
            getHeaderBiddingListener().onBidFailed(AppLovinHelper.getAppLovinKeyNotSetError());
            return;
        }
        // Bidding is deferred until the SDK reports initialization; only a successful bid stores
        // its response, which later selects the token path in loadAd.
        AppLovinHelper.registerInitListener(new AppLovinHelper.SdkInitializationListener() {
            @Override
            public void onSdkInitialized() {
                AppLovinBidHelper.doHeaderBidding(
                        mContext, AppLovinAdFormat.INTERSTITIAL,
                        getHeaderBiddingListener(), new AppLovinBidHelper.BidSuccessCallback() {
                            @Override
                            public void onSuccess(AppLovinBidHelper.BidResponse response) {
                                mBidResponse = response;
                            }
                        });
            }
        });

    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice notice) {
        // Hands over whatever response the last successful bid stored, so it matches the payload
        // that loadAd used.
        AppLovinBidHelper.notifyWin(mBidResponse, notice);
    }

    @Override
    protected void loadAd() {
        if (!AppLovinHelper.hasAppLovinKeyMetaData(mContext)) {
            getAdListener().onAdFailedToLoad(AppLovinHelper.getAppLovinKeyNotSetError());
            return;
        }
        // Consent is pushed to the SDK before any of the three load requests below.
        AppLovinHelper.setGdprConsent(mContext);
        // One listener serves all load paths; adReceived stores the ad before signalling loaded,
        // so show can render it as soon as the caller reacts.
        final AppLovinAdLoadListener loadListener = new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "adReceived");
                mLoadedAd = appLovinAd;
                getAdListener().onAdLoaded();
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                LogUtil.d(TAG, "failedToReceiveAd, errorCode: " + errorCode);
                getAdListener().onAdFailedToLoad(AppLovinHelper.getAdError(errorCode));
            }
        };

        // A stored bid loads directly by its token payload, without registering an init listener,
        // because headerBidding only bids after initialization.
        if (mBidResponse != null) {
            AppLovinSdk.getInstance(mContext).getAdService()
                    .loadNextAdForAdToken(mBidResponse.getBid().getPayload(), loadListener);
        } else {
            AppLovinHelper.registerInitListener(new AppLovinHelper.SdkInitializationListener() {
                @Override
                public void onSdkInitialized() {
                    // Both null and empty zone ids fall back to the size-based request.
                    if (TextUtils.isEmpty(mZoneId)) {
                        AppLovinSdk.getInstance(mContext).getAdService()
                                .loadNextAd(AppLovinAdSize.INTERSTITIAL, loadListener);
                    } else {
                        AppLovinSdk.getInstance(mContext).getAdService()
                                .loadNextAdForZoneId(mZoneId, loadListener);
                    }
                }
            });
        }
    }

    private void setMuted() {
        // The muted flag is read from the ad config on each show, so changes made after loading
        // still apply.
        boolean isMuted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig Muted: " + isMuted);
        AppLovinHelper.setMuted(TAG, mContext, isMuted);
    }

    @Override
    protected void show() {
        setMuted();
        mInterstitialAdDialog.showAndRender(mLoadedAd);
    }

    @Override
    protected void destroy() {

    }
}
