// Stand-in for the Google Mobile Ads SDK (no ad server is reachable here): PublisherInterstitialAd.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

// Same behaviour as InterstitialAd, so it delegates to one (the request carries nothing here).
public final class PublisherInterstitialAd {
    private final InterstitialAd mAd;

    public PublisherInterstitialAd(Context context) {
        mAd = new InterstitialAd(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAd.setAdUnitId(adUnitId);
    }

    public void setAdListener(AdListener listener) {
        mAd.setAdListener(listener);
    }

    public void loadAd(PublisherAdRequest request) {
        mAd.loadAd(new AdRequest.Builder().build());
    }

    public boolean isLoaded() {
        return mAd.isLoaded();
    }

    public void show() {
        mAd.show();
    }
}
