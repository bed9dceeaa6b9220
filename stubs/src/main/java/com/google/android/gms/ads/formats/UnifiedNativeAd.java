// Stand-in for the Google Mobile Ads SDK (no ad server is reachable here): UnifiedNativeAd.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.VideoController;

import java.util.Map;

import standin.AdServer;

public class UnifiedNativeAd {
    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    private final Map<String, String> mCreative;
    private AdListener mAdListener;
    private boolean mImpressionRecorded;

    public UnifiedNativeAd(Map<String, String> creative, AdListener adListener) {
        mCreative = creative;
        mAdListener = adListener;
    }

    public String getHeadline() {
        return mCreative.get("title");
    }

    public String getBody() {
        return mCreative.get("body");
    }

    public String getCallToAction() {
        return mCreative.get("cta");
    }

    public String getAdvertiser() {
        return mCreative.get("advertiser");
    }

    public Double getStarRating() {
        String rating = mCreative.get("rating");
        return rating == null ? null : Double.valueOf(rating);
    }

    public NativeAd.Image getIcon() {
        final String icon = mCreative.get("icon");
        if (icon == null) {
            return null;
        }
        return new NativeAd.Image() {
            @Override
            public Uri getUri() {
                return Uri.parse(icon);
            }

            @Override
            public Drawable getDrawable() {
                // Always null in this stub, so only getUri carries the icon, unlike the SDK, which
                // by default loads the icon image and returns it here as a drawable.
                return null;
            }
        };
    }

    public VideoController getVideoController() {
        return new VideoController(AdServer.flag(mCreative, "video"));
    }

    public void destroy() {
        mAdListener = null;
    }

    // Used by UnifiedNativeAdView.
    void recordClick() {
        if (mAdListener != null) {
            mAdListener.onAdOpened();
            mAdListener.onAdClicked();
        }
    }

    // Used by UnifiedNativeAdView; reports at most one impression per ad.
    void recordImpression() {
        if (mImpressionRecorded || mAdListener == null) {
            return;
        }
        mImpressionRecorded = true;
        mAdListener.onAdImpression();
    }
}
