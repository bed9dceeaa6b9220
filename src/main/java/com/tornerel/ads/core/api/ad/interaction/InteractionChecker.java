/*
 * Reports impressions and clicks for adapter views. checkImpression hangs an ImpressionWatch on
 * the view, and it polls the view every 100 ms on the main looper while the view is attached. It
 * calls onVisible each time the view goes from under half to at least half visible, and calls
 * onImpression only on the first of those. Detaching stops the polling and resets visibility;
 * attaching again restarts it. checkClick only sets the click listener on each view.
 */
package com.tornerel.ads.core.api.ad.interaction;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.List;

/**
 * Watches an adapter's views for impressions and clicks, where the network leaves that to us.
 */
public class InteractionChecker {
    private static final long CHECK_INTERVAL_MS = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public InteractionChecker(Context context) {
    }

    /**
     * While the view is attached, checks it on the main looper. Each time it becomes shown and
     * at least half on screen, onVisible is called; the first time, onImpression too.
     */
    public void checkImpression(View view, SimpleImpressionListener listener) {
        ImpressionWatch watch = new ImpressionWatch(view, listener);
        view.addOnAttachStateChangeListener(watch);
        // A view that is already attached sends no attach event, so its first check is posted here
        // directly.
        if (view.isAttachedToWindow()) {
            mHandler.post(watch);
        }
    }

    /**
     * Replaces any click listener each view already had.
     */
    public void checkClick(List<View> views, View.OnClickListener listener) {
        for (View view : views) {
            view.setOnClickListener(listener);
        }
    }

    /**
     * A 200x100 view has an area of 20000; a visible rect of 200x50 gives 2*10000 = 20000, which
     * counts as visible, while 200x49 gives 19600, which does not. area > 0 excludes views not yet
     * laid out, and the long arithmetic keeps large sizes from overflowing.
     */
    static boolean isHalfVisible(View view) {
        Rect rect = new Rect();
        long area = (long) view.getWidth() * view.getHeight();
        return view.isShown() && area > 0 && view.getGlobalVisibleRect(rect)
                && 2L * rect.width() * rect.height() >= area;
    }

    private class ImpressionWatch implements Runnable, View.OnAttachStateChangeListener {
        private final View mView;
        private final SimpleImpressionListener mListener;
        private boolean mVisible;
        private boolean mImpressed;

        ImpressionWatch(View view, SimpleImpressionListener listener) {
            mView = view;
            mListener = listener;
        }

        @Override
        public void run() {
            boolean visible = isHalfVisible(mView);
            if (visible && !mVisible) {
                mListener.onVisible();
                if (!mImpressed) {
                    mImpressed = true;
                    mListener.onImpression();
                }
            }
            // Stored on every run, so dropping under half and coming back counts as a new
            // transition: onVisible fires again, but onImpression does not.
            mVisible = visible;
            // Polling ends by itself once the view is detached.
            if (mView.isAttachedToWindow()) {
                mHandler.postDelayed(this, CHECK_INTERVAL_MS);
            }
        }

        @Override
        public void onViewAttachedToWindow(View v) {
            // Clears any pending run first, so at most one polling chain exists per watch.
            mHandler.removeCallbacks(this);
            mHandler.post(this);
        }

        @Override
        public void onViewDetachedFromWindow(View v) {
            mHandler.removeCallbacks(this);
            // Reset so that the first visible check after reattaching calls onVisible again.
            mVisible = false;
        }
    }
}
