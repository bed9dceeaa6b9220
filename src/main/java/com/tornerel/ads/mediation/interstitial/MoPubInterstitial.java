/*
 * Adapts a MoPub interstitial to the CustomInterstitial contract. The constructor reads the ad
 * unit id from the line item's server extras and starts MoPub init through MoPubHelper. Only when
 * it is given an Activity does it build the MoPub interstitial and route its five callbacks to
 * getAdListener(). loadAd then loads at once, or after SDK init, and isReady, show and destroy
 * hand off to the wrapped interstitial.
 */
package com.tornerel.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.mopub.common.MoPub;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.mediation.helper.MoPubHelper;

public class MoPubInterstitial extends CustomInterstitial {
    /**
     * Null whenever the constructor got a non-Activity context; loadAd, isReady and destroy each
     * check for that case.
     */
    private com.mopub.mobileads.MoPubInterstitial mInterstitial;

    public MoPubInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        String adUnitId = MoPubHelper.getAdUnitId(lineItem.getServerExtras());
        // Init starts here, before any loadAd, so the SDK may already be initialized by the time
        // loading begins.
        MoPubHelper.init(context, adUnitId);

        // The MoPub interstitial is built from an Activity, so with any other Context no ad object
        // or listener is created.
        if (context instanceof Activity) {
            mInterstitial = new com.mopub.mobileads.MoPubInterstitial((Activity) context, adUnitId);
            mInterstitial.setInterstitialAdListener(new com.mopub.mobileads.MoPubInterstitial.InterstitialAdListener() {
                @Override
                public void onInterstitialLoaded(com.mopub.mobileads.MoPubInterstitial interstitial) {
                    LogUtil.d(TAG, "onInterstitialLoaded");
                    getAdListener().onAdLoaded();
                }

                @Override
                public void onInterstitialFailed(com.mopub.mobileads.MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                    LogUtil.e(TAG, "onInterstitialFailed");
                    // MoPub's error code is translated to the shared AdError type, so callers see
                    // one error format across networks.
                    getAdListener().onAdFailedToLoad(MoPubHelper.getAdError(errorCode));
                }

                @Override
                public void onInterstitialShown(com.mopub.mobileads.MoPubInterstitial interstitial) {
                    LogUtil.d(TAG, "onInterstitialShown");
                    getAdListener().onAdShown();
                }

                @Override
                public void onInterstitialClicked(com.mopub.mobileads.MoPubInterstitial interstitial) {
                    LogUtil.d(TAG, "onInterstitialClicked");
                    getAdListener().onAdClicked();
                }

                @Override
                public void onInterstitialDismissed(com.mopub.mobileads.MoPubInterstitial interstitial) {
                    LogUtil.d(TAG, "onInterstitialDismissed");
                    getAdListener().onAdClosed();
                }
            });
        }
    }

    @Override
    protected void loadAd() {
        if (mInterstitial != null) {
            // Consent is pushed to MoPub on every load, before the request is made or deferred, so
            // each request carries the current consent state.
            MoPubHelper.updateConsent();
            if (MoPub.isSdkInitialized()) {
                mInterstitial.load();
            } else {
                LogUtil.d(TAG, "Wait MoPub Init");
                // A load before SDK init finishes is deferred: this listener calls load once init
                // completes.
                MoPubHelper.registerInitListener(new SdkInitializationListener() {
                    @Override
                    public void onInitializationFinished() {
                        mInterstitial.load();
                    }
                });
            }
        } else {
            // Without an interstitial built from an Activity there is nothing to load, so failure
            // is reported at once instead of leaving the caller waiting.
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST()
                    .appendError("Interstitial Has Not Inited With Activity"));
        }
    }

    @Override
    protected boolean isReady() {
        return mInterstitial != null && mInterstitial.isReady();
    }

    @Override
    protected void show(@Nullable Activity activity) {
        mInterstitial.show();
    }

    @Override
    protected void destroy() {
        if (mInterstitial != null) {
            mInterstitial.destroy();
        }
    }

    @Override
    public String getMediationVersion() {
        return "5.13.1.0";
    }
}
