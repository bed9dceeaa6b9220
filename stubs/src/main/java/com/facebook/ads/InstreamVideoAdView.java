// Stand-in for the Facebook Audience Network SDK (no ad server is reachable here): InstreamVideoAdView.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

import standin.ImpressionWatch;

/**
 * A video ad that is its own view, sized by its AdSize. Once loaded, show() plays the video: it
 * logs the impression and plays to its end when the view is on screen. A click on it is the ad's
 * click.
 */
public class InstreamVideoAdView extends RelativeLayout implements Ad {
    private final String mPlacementId;
    private final AdSize mAdSize;
    private InstreamVideoAdListener mListener;
    private ImpressionWatch mImpressionWatch;
    private boolean mLoaded;

    public InstreamVideoAdView(Context context, String placementId, AdSize adSize) {
        super(context);
        mPlacementId = placementId;
        mAdSize = adSize;
        setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onAdClicked(this);
            }
        });
    }

    public InstreamVideoLoadAdConfig buildLoadAdConfig() {
        return new InstreamVideoLoadAdConfig();
    }

    /**
     * Loads the bid's creative when the config has a bid, else the placement's.
     */
    public void loadAd(InstreamVideoLoadAdConfig config) {
        mListener = config.mListener;
        AdRequest.load(this, config.mBid != null ? config.mBid : mPlacementId, mListener,
                creative -> mLoaded = true);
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
     * Plays the video once the view is on screen: the impression, then the video to its end.
     */
    public void show() {
        if (!mLoaded || mImpressionWatch != null) {
            return;
        }
        mImpressionWatch = new ImpressionWatch(this, () -> {
            if (mListener != null) {
                mListener.onLoggingImpression(this);
                mListener.onAdVideoComplete(this);
            }
        });
    }

    public void destroy() {
        if (mImpressionWatch != null) {
            mImpressionWatch.stop();
        }
        mListener = null;
        mLoaded = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (mAdSize.mWidth * density), widthMeasureSpec),
                resolveSize((int) (mAdSize.mHeight * density), heightMeasureSpec));
    }

    /**
     * Built by buildLoadAdConfig(); build() returns the config itself.
     */
    public static class InstreamVideoLoadAdConfig {
        private String mBid;
        private InstreamVideoAdListener mListener;

        public InstreamVideoLoadAdConfig withBid(String bid) {
            mBid = bid;
            return this;
        }

        public InstreamVideoLoadAdConfig withAdListener(InstreamVideoAdListener listener) {
            mListener = listener;
            return this;
        }

        public InstreamVideoLoadAdConfig build() {
            return this;
        }
    }
}
