// Stand-in for the MoPub SDK (no ad server is reachable here): MoPubInterstitial.
package com.mopub.mobileads;

import android.app.Activity;
import android.text.TextUtils;

import java.util.Map;

import standin.AdServer;

public class MoPubInterstitial {
    private final String mAdUnitId;
    private InterstitialAdListener mListener;
    private Map<String, String> mCreative;

    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    /**
     * The activity is ignored in this stub, and the creative comes from AdServer by ad unit id,
     * unlike MoPub, which requests the ad over the network.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        mListener = listener;
    }

    public void load() {
        final Map<String, String> creative = TextUtils.isEmpty(mAdUnitId) ? null : AdServer.get(mAdUnitId);
        final MoPubErrorCode error = TextUtils.isEmpty(mAdUnitId) ? MoPubErrorCode.MISSING_AD_UNIT_ID
                : MoPubErrorCode.NO_FILL;
        AdServer.post(() -> {
            mCreative = creative;
            if (mListener == null) {
                return;
            }
            if (creative == null) {
                mListener.onInterstitialFailed(this, error);
            } else {
                mListener.onInterstitialLoaded(this);
            }
        });
    }

    public boolean isReady() {
        return mCreative != null;
    }

    /**
     * Shown, a click if the creative asks for one, then dismissed.
     */
    public boolean show() {
        // Nothing is displayed here: the stub only posts shown, an optional click and dismissed to
        // the listener, unlike MoPub, which shows the ad.
        if (mCreative == null) {
            return false;
        }
        final boolean click = AdServer.flag(mCreative, "click");
        mCreative = null;
        AdServer.post(() -> {
            if (mListener == null) {
                return;
            }
            mListener.onInterstitialShown(this);
            if (click) {
                mListener.onInterstitialClicked(this);
            }
            mListener.onInterstitialDismissed(this);
        });
        return true;
    }

    public void destroy() {
        mListener = null;
        mCreative = null;
    }
}
