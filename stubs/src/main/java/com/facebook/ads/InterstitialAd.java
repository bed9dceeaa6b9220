// Stand-in for the Facebook Audience Network SDK (no ad server is reachable here): InterstitialAd.
package com.facebook.ads;

import android.content.Context;

import standin.AdServer;

/**
 * In this stub the ad opens no screen: show() posts displayed, impression, a click only when the
 * creative flags one, then dismissed, all at once, where the real SDK waits on the user.
 */
public class InterstitialAd extends FullScreenAd<InterstitialAdListener> {
    public InterstitialAd(Context context, String placementId) {
        super(placementId);
    }

    public InterstitialLoadAdConfig buildLoadAdConfig() {
        return new InterstitialLoadAdConfig();
    }

    public void loadAd(InterstitialLoadAdConfig config) {
        load(config.mBid, config.mListener);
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
