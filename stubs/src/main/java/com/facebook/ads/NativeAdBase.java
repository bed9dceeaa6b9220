// Stand-in for the Facebook Audience Network SDK (no ad server is reachable here): NativeAdBase.
package com.facebook.ads;

import android.view.View;

import java.util.List;
import java.util.Map;

import standin.ImpressionWatch;

/**
 * A native ad. Once its views are registered, the SDK reports clicks on the clickable views and
 * the impression when the registered view is on screen.
 */
public abstract class NativeAdBase implements Ad {
    public enum MediaCacheFlag {
        ALL
    }

    private final String mPlacementId;
    Map<String, String> mCreative;
    NativeAdListener mListener;
    private boolean mLoaded;
    private final boolean mInvalidated;
    private boolean mImpressionLogged;
    private ImpressionWatch mImpressionWatch;
    private List<View> mClickableViews;

    NativeAdBase(String placementId) {
        mPlacementId = placementId;
        mInvalidated = false;
    }

    /**
     * An ad that a NativeAdsManager served, loaded already.
     */
    NativeAdBase(Map<String, String> creative, boolean invalidated) {
        mPlacementId = null;
        mCreative = creative;
        mLoaded = true;
        mInvalidated = invalidated;
    }

    public NativeLoadAdConfig buildLoadAdConfig() {
        return new NativeLoadAdConfig();
    }

    /**
     * Loads the bid's creative when the config has a bid, else the placement's.
     */
    public void loadAd(NativeLoadAdConfig config) {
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

    public boolean isAdInvalidated() {
        return mInvalidated;
    }

    public String getAdHeadline() {
        return mCreative.get("title");
    }

    public String getAdBodyText() {
        return mCreative.get("body");
    }

    public String getAdvertiserName() {
        return mCreative.get("advertiser");
    }

    public String getAdCallToAction() {
        return mCreative.get("cta");
    }

    public void registerViewForInteraction(View view, List<View> clickableViews) {
        unregisterView();
        mClickableViews = clickableViews;
        for (View clickable : clickableViews) {
            clickable.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onAdClicked(this);
                }
            });
        }
        if (!mImpressionLogged) {
            mImpressionWatch = new ImpressionWatch(view, () -> {
                mImpressionLogged = true;
                if (mListener != null) {
                    mListener.onLoggingImpression(this);
                }
            });
        }
    }

    public void unregisterView() {
        if (mClickableViews != null) {
            for (View clickable : mClickableViews) {
                clickable.setOnClickListener(null);
            }
            mClickableViews = null;
        }
        if (mImpressionWatch != null) {
            mImpressionWatch.stop();
            mImpressionWatch = null;
        }
    }

    public void destroy() {
        unregisterView();
        mListener = null;
        mLoaded = false;
    }

    /**
     * Built by buildLoadAdConfig(); build() returns the config itself.
     */
    public static class NativeLoadAdConfig {
        private String mBid;
        private NativeAdListener mListener;

        public NativeLoadAdConfig withBid(String bid) {
            mBid = bid;
            return this;
        }

        /**
         * The stand-in has no media to cache.
         */
        public NativeLoadAdConfig withMediaCacheFlag(MediaCacheFlag flag) {
            return this;
        }

        public NativeLoadAdConfig withAdListener(NativeAdListener listener) {
            mListener = listener;
            return this;
        }

        public NativeLoadAdConfig build() {
            return this;
        }
    }
}
