// Stand-in for the Facebook Audience Network SDK (no ad server is reachable here): RewardedVideoAd.
package com.facebook.ads;

import android.content.Context;

import standin.AdServer;

public class RewardedVideoAd extends FullScreenAd<S2SRewardedVideoAdListener> {
    public RewardedVideoAd(Context context, String placementId) {
        super(placementId);
    }

    public RewardedVideoLoadAdConfig buildLoadAdConfig() {
        return new RewardedVideoLoadAdConfig();
    }

    public void loadAd(RewardedVideoLoadAdConfig config) {
        load(config.mBid, config.mListener);
    }

    /**
     * Plays the video to its end; the reward server grants the reward.
     */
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
            mListener.onLoggingImpression(this);
            mListener.onRewardedVideoCompleted();
            mListener.onRewardServerSuccess();
            if (click) {
                mListener.onAdClicked(this);
            }
            mListener.onRewardedVideoClosed();
        });
    }

    /**
     * Built by buildLoadAdConfig(); build() returns the config itself.
     */
    public static class RewardedVideoLoadAdConfig {
        private String mBid;
        private S2SRewardedVideoAdListener mListener;

        public RewardedVideoLoadAdConfig withBid(String bid) {
            mBid = bid;
            return this;
        }

        public RewardedVideoLoadAdConfig withAdListener(S2SRewardedVideoAdListener listener) {
            mListener = listener;
            return this;
        }

        public RewardedVideoLoadAdConfig build() {
            return this;
        }
    }
}
