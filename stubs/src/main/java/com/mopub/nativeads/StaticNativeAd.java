// Stand-in for the MoPub SDK (no ad server is reachable here): StaticNativeAd.
package com.mopub.nativeads;

import android.view.View;

import java.util.Map;

/**
 * Leaves the impression check to the app, which calls recordImpression.
 */
public class StaticNativeAd extends BaseNativeAd {
    private boolean mImpressionRecorded;

    StaticNativeAd(Map<String, String> creative) {
        super(creative);
    }

    public Double getStarRating() {
        String rating = mCreative.get("rating");
        return rating == null ? null : Double.valueOf(rating);
    }

    public Integer getImpressionMinVisiblePx() {
        return null;
    }

    public boolean isImpressionRecorded() {
        return mImpressionRecorded;
    }

    public void setImpressionRecorded() {
        mImpressionRecorded = true;
    }

    public void recordImpression(View view) {
        notifyAdImpressed(view);
    }
}
