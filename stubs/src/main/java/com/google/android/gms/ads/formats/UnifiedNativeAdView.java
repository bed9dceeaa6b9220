// Stand-in for the Google Mobile Ads SDK (no ad server is reachable here): UnifiedNativeAdView.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.ImpressionWatch;

public class UnifiedNativeAdView extends FrameLayout {
    private View mHeadlineView;
    private View mBodyView;
    private View mCallToActionView;
    private View mIconView;
    private View mAdvertiserView;
    private MediaView mMediaView;
    private ImpressionWatch mImpressionWatch;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public void setHeadlineView(View view) {
        mHeadlineView = view;
    }

    public void setBodyView(View view) {
        mBodyView = view;
    }

    public void setCallToActionView(View view) {
        mCallToActionView = view;
    }

    public void setIconView(View view) {
        mIconView = view;
    }

    public void setAdvertiserView(View view) {
        mAdvertiserView = view;
    }

    public void setMediaView(MediaView view) {
        mMediaView = view;
    }

    /**
     * Clicks come from the asset views; the impression once this view is at least half on screen.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
        View[] assets = {mHeadlineView, mBodyView, mCallToActionView, mIconView, mAdvertiserView, mMediaView};
        for (View asset : assets) {
            if (asset != null) {
                asset.setOnClickListener(v -> ad.recordClick());
            }
        }
        if (mImpressionWatch != null) {
            mImpressionWatch.stop();
        }
        mImpressionWatch = new ImpressionWatch(this, ad::recordImpression);
    }
}
