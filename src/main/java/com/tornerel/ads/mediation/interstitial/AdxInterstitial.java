/*
 * Wraps a Google publisher (AdX) interstitial for the mediation layer, in the same way as the
 * AdMob adapter. The constructor builds the SDK ad from the line item's unit id and attaches the
 * base class listener. Load, readiness and show calls are forwarded, and loads use the publisher
 * request type.
 */
package com.tornerel.ads.mediation.interstitial;

import android.content.Context;

import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

public class AdxInterstitial extends BaseGoogleInterstitial {
    private PublisherInterstitialAd mInterstitialAd;

    public AdxInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mInterstitialAd = new PublisherInterstitialAd(context);
        mInterstitialAd.setAdUnitId(GoogleAdHelper.getAdUnitId(lineItem.getServerExtras()));
        mInterstitialAd.setAdListener(mAdListener);
    }

    @Override
    protected void setTag() {
        // Overrides the inherited TAG that this adapter's log lines, including those in the base
        // class, are written under.
        TAG = "DFPInterstitial";
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        // super applies the muted setting first, then the publisher request variant matching
        // PublisherInterstitialAd is sent.
        mInterstitialAd.loadAd(GoogleAdHelper.getPublisherAdRequest());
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
