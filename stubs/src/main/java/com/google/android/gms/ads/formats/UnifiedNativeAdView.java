// Stand-in for the Google Mobile Ads SDK (no ad server is reachable here): UnifiedNativeAdView.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private static final long RECHECK_DELAY_MS = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mImpressionCheck = this::checkImpression;
    private View mHeadlineView;
    private View mBodyView;
    private View mCallToActionView;
    private View mIconView;
    private View mAdvertiserView;
    private MediaView mMediaView;
    private UnifiedNativeAd mNativeAd;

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

    public void setNativeAd(UnifiedNativeAd ad) {
        mNativeAd = ad;
        View[] assets = {mHeadlineView, mBodyView, mCallToActionView, mIconView, mAdvertiserView, mMediaView};
        for (View asset : assets) {
            if (asset != null) {
                asset.setOnClickListener(v -> ad.recordClick());
            }
        }
        if (isAttachedToWindow()) {
            postImpressionCheck(0);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        postImpressionCheck(0);
    }

    @Override
    protected void onDetachedFromWindow() {
        mHandler.removeCallbacks(mImpressionCheck);
        super.onDetachedFromWindow();
    }

    private void postImpressionCheck(long delayMs) {
        mHandler.removeCallbacks(mImpressionCheck);
        mHandler.postDelayed(mImpressionCheck, delayMs);
    }

    // Impression once at least half of the view is visible on screen.
    private void checkImpression() {
        if (!isAttachedToWindow() || mNativeAd == null || mNativeAd.isImpressionRecorded()) {
            return;
        }
        Rect rect = new Rect();
        long area = (long) getWidth() * getHeight();
        if (isShown() && getGlobalVisibleRect(rect) && area > 0
                && 2L * rect.width() * rect.height() >= area) {
            mNativeAd.recordImpression();
        } else {
            postImpressionCheck(RECHECK_DELAY_MS);
        }
    }
}
