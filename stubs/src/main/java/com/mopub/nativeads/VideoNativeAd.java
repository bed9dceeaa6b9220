// Stand-in for the MoPub SDK (no ad server is reachable here): VideoNativeAd.
package com.mopub.nativeads;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.mopub.common.VisibilityTracker;

import java.util.Map;

/**
 * Checks its own impression: while the prepared view is attached, it polls until the view has
 * been visible for the creative's minimum time.
 */
public class VideoNativeAd extends BaseNativeAd {
    private static final long CHECK_INTERVAL_MS = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final VisibilityTracker.VisibilityChecker mChecker = new VisibilityTracker.VisibilityChecker();

    VideoNativeAd(Map<String, String> creative) {
        super(creative);
    }

    /**
     * Puts the video's surface into the layout (no player is rebuilt here).
     */
    public void render(MediaLayout mediaLayout) {
        mediaLayout.addView(new View(mediaLayout.getContext()), MediaLayout.LayoutParams.MATCH_PARENT,
                MediaLayout.LayoutParams.MATCH_PARENT);
    }

    @Override
    void prepare(final View view) {
        final Runnable check = new Runnable() {
            private long mStartTime;

            @Override
            public void run() {
                if (!mChecker.isVisible(view, view, getImpressionMinPercentageViewed(), null)) {
                    mStartTime = 0;
                } else if (mStartTime == 0) {
                    mStartTime = SystemClock.uptimeMillis();
                } else if (mChecker.hasRequiredTimeElapsed(mStartTime, getImpressionMinTimeViewed())) {
                    notifyAdImpressed(view);
                    return;
                }
                if (view.isAttachedToWindow()) {
                    mHandler.postDelayed(this, CHECK_INTERVAL_MS);
                }
            }
        };
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                mHandler.removeCallbacks(check);
                mHandler.post(check);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                mHandler.removeCallbacks(check);
            }
        });
        if (view.isAttachedToWindow()) {
            mHandler.post(check);
        }
    }
}
