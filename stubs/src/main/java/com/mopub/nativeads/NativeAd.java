// Stand-in for the MoPub SDK (no ad server is reachable here): NativeAd.
package com.mopub.nativeads;

import android.view.View;

public class NativeAd {
    private final BaseNativeAd mBaseNativeAd;
    private MoPubNativeEventListener mListener;
    private boolean mImpressionRecorded;

    public interface MoPubNativeEventListener {
        void onImpression(View view);

        void onClick(View view);
    }

    NativeAd(BaseNativeAd baseNativeAd) {
        mBaseNativeAd = baseNativeAd;
        baseNativeAd.mNativeAd = this;
    }

    public BaseNativeAd getBaseNativeAd() {
        return mBaseNativeAd;
    }

    public void setMoPubNativeEventListener(MoPubNativeEventListener listener) {
        mListener = listener;
    }

    /**
     * A click on the view is the ad's click. A video ad also starts its own impression check
     * here.
     */
    public void prepare(View view) {
        view.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onClick(v);
            }
        });
        mBaseNativeAd.prepare(view);
    }

    /**
     * Stops the ad's events.
     */
    public void destroy() {
        mListener = null;
    }

    /** The ad's impression, reported once. */
    void recordImpression(View view) {
        if (!mImpressionRecorded && mListener != null) {
            mImpressionRecorded = true;
            mListener.onImpression(view);
        }
    }
}
