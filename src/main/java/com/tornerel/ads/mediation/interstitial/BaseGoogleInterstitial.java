/*
 * Shared base for the AdMob and AdX interstitial adapters. The constructor initializes the Google
 * SDK and builds one AdListener that translates SDK callbacks into mediation callbacks; subclasses
 * attach it to their own ad objects. loadAd and show must be called through super so the muted
 * flag is applied app-wide.
 */
package com.tornerel.ads.mediation.interstitial;

import android.content.Context;

import androidx.annotation.CallSuper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MobileAds;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

/**
 * AdX 以及 AdMob 的基类
 */
abstract class BaseGoogleInterstitial extends CustomInterstitial {
    /**
     * Created in the base constructor, so subclass constructors can attach it right after super
     * returns.
     */
    protected AdListener mAdListener;

    BaseGoogleInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        GoogleAdHelper.init(context);
        mAdListener = new AdListener() {
            @Override
            public void onAdLoaded() {
                getAdListener().onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                getAdListener().onAdClicked();
            }

            @Override
            public void onAdOpened() {
                // The Google opened event is reported as shown; impressions are not forwarded.
                getAdListener().onAdShown();
            }

            @Override
            public void onAdImpression() {
                // Code to be executed when an impression of an ad is registered.
            }

            @Override
            public void onAdLeftApplication() {
                LogUtil.d(TAG, "onAdLeftApplication");
            }

            @Override
            public void onAdClosed() {
                getAdListener().onAdClosed();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The integer SDK code is converted into the mediation error type before being
                // reported.
                getAdListener().onAdFailedToLoad(GoogleAdHelper.getAdError(errorCode));
            }
        };
    }

    @Override
    @CallSuper
    protected void loadAd() {
        setMuted();
    }

    @Override
    @CallSuper
    protected void show() {
        setMuted();
    }

    private void setMuted() {
        boolean isMuted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig muted: " + isMuted);
        // setAppMuted is process-wide, so it is set again on both load and show to reflect the
        // current config.
        MobileAds.setAppMuted(isMuted);
    }

    @Override
    protected void destroy() {

    }
}
