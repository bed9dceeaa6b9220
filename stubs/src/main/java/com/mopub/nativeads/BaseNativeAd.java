// Stand-in for the MoPub SDK (no ad server is reachable here): BaseNativeAd.
package com.mopub.nativeads;

import android.view.View;

import java.util.Map;

/**
 * The creative's assets, shared by the static and the video ad. The impression rule comes from
 * the creative's impression_min_percent (50 by default) and impression_min_time (ms, 1000 by
 * default).
 */
public abstract class BaseNativeAd {
    final Map<String, String> mCreative;
    NativeAd mNativeAd;

    BaseNativeAd(Map<String, String> creative) {
        mCreative = creative;
    }

    public String getTitle() {
        return mCreative.get("title");
    }

    public String getText() {
        return mCreative.get("body");
    }

    public String getSponsored() {
        return mCreative.get("advertiser");
    }

    public String getCallToAction() {
        return mCreative.get("cta");
    }

    public String getMainImageUrl() {
        return mCreative.get("image");
    }

    public String getIconImageUrl() {
        return mCreative.get("icon");
    }

    public String getPrivacyInformationIconImageUrl() {
        return mCreative.get("privacy_icon");
    }

    public String getPrivacyInformationIconClickThroughUrl() {
        return mCreative.get("privacy_url");
    }

    public int getImpressionMinPercentageViewed() {
        String percent = mCreative.get("impression_min_percent");
        return percent == null ? 50 : Integer.parseInt(percent);
    }

    public int getImpressionMinTimeViewed() {
        String time = mCreative.get("impression_min_time");
        return time == null ? 1000 : Integer.parseInt(time);
    }

    void prepare(View view) {
    }

    void notifyAdImpressed(View view) {
        if (mNativeAd != null) {
            mNativeAd.recordImpression(view);
        }
    }
}
