// Part of the SDK stand-ins (no ad server is reachable here): the SDKs' own impression rule.
package standin;

import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

/**
 * Runs its action once, the first time the view is attached, shown and at least half on screen.
 * It checks again on the main looper while the view is attached.
 */
public final class ImpressionWatch implements Runnable, View.OnAttachStateChangeListener {
    private static final long RECHECK_DELAY_MS = 100;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final View mView;
    private final Runnable mOnImpression;

    public ImpressionWatch(View view, Runnable onImpression) {
        mView = view;
        mOnImpression = onImpression;
        view.addOnAttachStateChangeListener(this);
        if (view.isAttachedToWindow()) {
            mHandler.post(this);
        }
    }

    public void stop() {
        mHandler.removeCallbacks(this);
        mView.removeOnAttachStateChangeListener(this);
    }

    @Override
    public void run() {
        if (!mView.isAttachedToWindow()) {
            return;
        }
        Rect rect = new Rect();
        long area = (long) mView.getWidth() * mView.getHeight();
        if (mView.isShown() && area > 0 && mView.getGlobalVisibleRect(rect)
                && 2L * rect.width() * rect.height() >= area) {
            stop();
            mOnImpression.run();
        } else {
            mHandler.postDelayed(this, RECHECK_DELAY_MS);
        }
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        mHandler.removeCallbacks(this);
        mHandler.post(this);
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        mHandler.removeCallbacks(this);
    }
}
