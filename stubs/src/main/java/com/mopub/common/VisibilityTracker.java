// Stand-in for the MoPub SDK (no ad server is reachable here): VisibilityTracker.
package com.mopub.common;

import android.graphics.Rect;
import android.os.SystemClock;
import android.view.View;

public class VisibilityTracker {

    public static class VisibilityChecker {
        public VisibilityChecker() {
        }

        /**
         * Whether the view is shown with at least minVisiblePx pixels on screen when that is
         * given, otherwise at least minPercentageViewed percent of its area.
         */
        public boolean isVisible(View rootView, View view, int minPercentageViewed,
                                 Integer minVisiblePx) {
            Rect rect = new Rect();
            if (view == null || !view.isShown() || !view.getGlobalVisibleRect(rect)) {
                return false;
            }
            long visibleArea = (long) rect.width() * rect.height();
            long totalArea = (long) view.getWidth() * view.getHeight();
            if (minVisiblePx != null && minVisiblePx > 0) {
                return visibleArea >= minVisiblePx;
            }
            return totalArea > 0 && 100 * visibleArea >= (long) minPercentageViewed * totalArea;
        }

        public boolean hasRequiredTimeElapsed(long startTimeMillis, int minTimeViewed) {
            return SystemClock.uptimeMillis() - startTimeMillis >= minTimeViewed;
        }
    }
}
