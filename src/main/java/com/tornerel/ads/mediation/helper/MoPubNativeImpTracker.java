/*
 * Decides when a MoPub static native ad has been on screen long enough to count as an impression,
 * and records it once. A zero-size child view added to the ad container reports window visibility
 * changes. Becoming visible restarts a polling Runnable on the main-thread Handler, and losing
 * visibility cancels it and resets the timer. The Runnable checks the container against the ad's
 * minimum percentage and pixels, stamps a start time on the first visible pass, and records once
 * the ad's minimum view time has passed.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.common.VisibilityTracker;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.ImpressionInterface;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.StaticNativeAd;

/**
 * 几个配置的含义
 * ImpressionMinPercentageViewed （可见百分比）
 * ImpressionMinVisiblePx （最低可见像素）
 * ImpressionMinTimeViewed （可见时长 ms）
 */
public class MoPubNativeImpTracker {
	private static final String TAG = "MoPubNativeImpTracker";
	/**
	 * Set for every ad kind. It is the view measured for visibility and passed to
	 * recordImpression.
	 */
	private View mAdView;
	private Handler mHandler;
	private ImpressionInterface mImpressionInterface;
	private VisibilityTracker.VisibilityChecker mVisibilityChecker;
	private Runnable mImpCheckTask;
	/**
	 * Uptime in ms when the current visible streak began, or 0 while no streak is running.
	 */
	private long mStartTime;

	/**
	 * Only static ads are tracked. For any other type, mHandler and mImpCheckTask stay null, and
	 * the window listener and stop check mHandler for that case.
	 */
	public MoPubNativeImpTracker(NativeAd nativeAd, final ViewGroup adView) {
		mAdView = adView;

		BaseNativeAd baseNativeAd = nativeAd.getBaseNativeAd();
		if (!(baseNativeAd instanceof StaticNativeAd)) {
			return;
		}

		final StaticNativeAd staticNativeAd = (StaticNativeAd) baseNativeAd;
		mVisibilityChecker = new VisibilityTracker.VisibilityChecker();

		// Routes the static ad's thresholds and impression flag. recordImpression sets the flag
		// before forwarding, so a repeated call finds it set and does nothing.
		mImpressionInterface = new ImpressionInterface() {
			@Override
			public int getImpressionMinPercentageViewed() {
				return staticNativeAd.getImpressionMinPercentageViewed();
			}

			@Override
			public Integer getImpressionMinVisiblePx() {
				return staticNativeAd.getImpressionMinVisiblePx();
			}

			@Override
			public int getImpressionMinTimeViewed() {
				return staticNativeAd.getImpressionMinTimeViewed();
			}

			@Override
			public void recordImpression(View nativeAdView) {
				if (!staticNativeAd.isImpressionRecorded()) {
					setImpressionRecorded();
					staticNativeAd.recordImpression(nativeAdView);
				}
			}

			@Override
			public boolean isImpressionRecorded() {
				return staticNativeAd.isImpressionRecorded();
			}

			@Override
			public void setImpressionRecorded() {
				staticNativeAd.setImpressionRecorded();
			}
		};

		log("ImpressionMinPercentageViewed: " + mImpressionInterface.getImpressionMinPercentageViewed() +
				", ImpressionMinVisiblePx: " + mImpressionInterface.getImpressionMinVisiblePx() +
				", ImpressionMinTimeViewed: " + mImpressionInterface.getImpressionMinTimeViewed());

		// The main looper makes the Runnable run on the same thread as the window visibility
		// callback, which also writes mStartTime.
		mHandler = new Handler(Looper.getMainLooper());
		mImpCheckTask = new Runnable() {
			@Override
			public void run() {
				// An impression that is already recorded ends the loop here, since the task
				// returns without posting itself again.
				if (mImpressionInterface.isImpressionRecorded()) {
					return ;
				}

				// Polling rules: while the view is not visible, it rechecks every 200 ms and the
				// start time is cleared. The first visible pass stamps the start time. Later
				// visible passes, 100 ms apart, record the impression once the minimum time since
				// that stamp has passed.
				if (mVisibilityChecker.isVisible(mAdView, mAdView,
						mImpressionInterface.getImpressionMinPercentageViewed(),
						mImpressionInterface.getImpressionMinVisiblePx())) {
					log("ImpCheckTask: isVisible");
					if (mStartTime == 0) {
						log("ImpCheckTask: Set start time");
						mStartTime = SystemClock.uptimeMillis();
						checkDelay(100);
					} else if (mVisibilityChecker.hasRequiredTimeElapsed(mStartTime, mImpressionInterface.getImpressionMinTimeViewed())) {
						log("ImpCheckTask: hasRequiredTimeElapsed, recordImpression");
						mImpressionInterface.recordImpression(mAdView);
						stop();
					} else {
						log("ImpCheckTask: wait time elapsed");
						checkDelay(100);
					}
				} else {
					log("ImpCheckTask: not Visible");
					mStartTime = 0;
					checkDelay(200);
				}
			}
		};

		addCheckView(adView);
	}

	/**
	 * Only called from the task itself, so mHandler and mImpCheckTask are already set.
	 */
	private void checkDelay(int delay) {
		mHandler.postDelayed(mImpCheckTask, delay);
	}

	/**
	 * The probe view gets 0 by 0 layout params so it takes no space. It exists only to receive
	 * window visibility changes for the container.
	 */
	private void addCheckView(ViewGroup viewGroup) {
		View view = new CheckWindowVisibilityView(viewGroup.getContext(),
				new CheckWindowVisibilityView.WindowVisibilityListener() {
					@Override
					public void onWindowVisibilityChanged(int visibility) {
						if (visibility == View.VISIBLE) {
							log("CheckWindowVisibilityView: visible");
							if (mHandler != null) {
								// Removing before posting keeps a single pending run, so repeated
								// visible events do not start parallel loops.
								mHandler.removeCallbacks(mImpCheckTask);
								mHandler.post(mImpCheckTask);
							}
						} else {
							log("CheckWindowVisibilityView: not visible");
							// Leaving the window clears the streak, so the minimum time counts
							// again from the next visible pass.
							mStartTime = 0;
							if (mHandler != null) {
								mHandler.removeCallbacks(mImpCheckTask);
							}
						}
					}
				});
		viewGroup.addView(view, new ViewGroup.LayoutParams(0, 0 ));
	}

	public void start() {
		log("start");
	}

	/**
	 * Cancels a pending poll. For a non-static ad, mHandler is null and nothing is cancelled.
	 * Polling can resume later, because the window callback still posts the task when the window
	 * becomes visible again.
	 */
	public void stop() {
		log("stop");
		if (mHandler != null) {
			mHandler.removeCallbacks(mImpCheckTask);
		}
	}

	private void log(String message) {
	}

	/**
	 * Forwards the framework's window visibility callback, after the superclass handles it, to the
	 * listener passed in.
	 */
	private static class CheckWindowVisibilityView extends View {

		public interface WindowVisibilityListener {
			void onWindowVisibilityChanged(int visibility);
		}

		private WindowVisibilityListener mListener;

		public CheckWindowVisibilityView(Context context, WindowVisibilityListener listener) {
			super(context);
			mListener = listener;
		}

		@Override
		protected void onWindowVisibilityChanged(int visibility) {
			super.onWindowVisibilityChanged(visibility);
			if (mListener != null) {
				mListener.onWindowVisibilityChanged(visibility);
			}
		}
	}
}
