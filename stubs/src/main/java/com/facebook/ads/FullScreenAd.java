// Stand-in for the Facebook Audience Network SDK (no ad server is reachable here): what its full-screen ads share.
package com.facebook.ads;

import java.util.Map;

abstract class FullScreenAd<L extends AdListener> implements Ad {
    private final String mPlacementId;
    L mListener;
    Map<String, String> mCreative;
    boolean mLoaded;

    FullScreenAd(String placementId) {
        mPlacementId = placementId;
    }

    /**
     * Loads the bid's creative when there is a bid, else the placement's.
     */
    void load(String bid, L listener) {
        mListener = listener;
        AdRequest.load(this, bid != null ? bid : mPlacementId, listener, creative -> {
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

    public void destroy() {
        mListener = null;
        mLoaded = false;
    }
}
