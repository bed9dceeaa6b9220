/*
 * Wraps a Google Mobile Ads interstitial for the mediation layer. The constructor builds the SDK
 * ad with the unit id from the line item's server extras and attaches the base class listener,
 * which relays SDK events. Load, readiness and show calls are then forwarded to the SDK ad.
 */
package com.tornerel.ads.mediation.interstitial;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

public class AdMobInterstitial extends BaseGoogleInterstitial {
    private InterstitialAd mInterstitialAd;

    public AdMobInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mInterstitialAd = new InterstitialAd(context);
        mInterstitialAd.setAdUnitId(GoogleAdHelper.getAdUnitId(lineItem.getServerExtras()));
        mInterstitialAd.setAdListener(mAdListener);
    }

    @Override
    protected void loadAd() {
        // super runs first so the muted setting is applied before the request goes out.
        super.loadAd();
        mInterstitialAd.loadAd(GoogleAdHelper.getAdRequest());
    }

    @Override
    protected boolean isReady() {
        return mInterstitialAd.isLoaded();
    }

    @Override
    protected void show() {
        super.show();
        mInterstitialAd.show();
    }
}
