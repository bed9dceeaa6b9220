// Stand-in for the Facebook Audience Network SDK (no ad server is reachable here): InterstitialAd.
package com.facebook.ads;

import android.content.Context;

import java.util.Map;

import standin.AdServer;

public class InterstitialAd implements Ad {
    private final String mPlacementId;
    private InterstitialAdListener mListener;
    private Map<String, String> mCreative;
    private boolean mLoaded;

    public InterstitialAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public InterstitialLoadAdConfig buildLoadAdConfig() {
        return new InterstitialLoadAdConfig();
    }

    /**
     * Loads the bid's creative when the config has a bid, else the placement's.
     */
    public void loadAd(InterstitialLoadAdConfig config) {
        mListener = config.mListener;
        AdRequest.load(this, config.mBid != null ? config.mBid : mPlacementId, mListener,
                creative -> {
                    mCreative = creative;
                    mLoaded = true;
                });
    }

    public boolean isAdLoaded() {
        return mLoaded;
    }

    /**
     * A stand-in ad does not expire.
     */
    public boolean isAdInvalidated() {
        return false;
    }

    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        final boolean click = AdServer.flag(mCreative, "click");
        AdServer.post(() -> {
            if (mListener == null) {
                return;
            }
            mListener.onInterstitialDisplayed(this);
            mListener.onLoggingImpression(this);
            if (click) {
                mListener.onAdClicked(this);
            }
            mListener.onInterstitialDismissed(this);
        });
    }

    public void destroy() {
        mListener = null;
        mLoaded = false;
    }

    /**
     * Built by buildLoadAdConfig(); build() returns the config itself.
     */
    public static class InterstitialLoadAdConfig {
        private String mBid;
        private InterstitialAdListener mListener;

        public InterstitialLoadAdConfig withBid(String bid) {
            mBid = bid;
            return this;
        }

        public InterstitialLoadAdConfig withAdListener(InterstitialAdListener listener) {
            mListener = listener;
            return this;
        }

        public InterstitialLoadAdConfig build() {
            return this;
        }
    }
}
