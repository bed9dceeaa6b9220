// Stand-in for the Facebook Audience Network SDK (no ad server is reachable here): RewardedVideoAd.
package com.facebook.ads;

import android.content.Context;

import java.util.Map;

import standin.AdServer;

public class RewardedVideoAd implements Ad {
    private final String mPlacementId;
    private S2SRewardedVideoAdListener mListener;
    private Map<String, String> mCreative;
    private boolean mLoaded;

    public RewardedVideoAd(Context context, String placementId) {
        mPlacementId = placementId;
    }

    public RewardedVideoLoadAdConfig buildLoadAdConfig() {
        return new RewardedVideoLoadAdConfig();
    }

    /**
     * Loads the bid's creative when the config has a bid, else the placement's.
     */
    public void loadAd(RewardedVideoLoadAdConfig config) {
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

    public void destroy() {
        mListener = null;
        mLoaded = false;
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
