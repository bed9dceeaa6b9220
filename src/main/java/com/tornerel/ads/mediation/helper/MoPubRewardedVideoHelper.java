/*
 * Keeps a static list of rewarded-video listeners and one forwarding listener, sFanOut, that the
 * MoPub SDK calls. Adapters may register at any time, but they hear nothing until
 * initRewardedVideo has run once with an Activity and handed sFanOut to MoPubRewardedVideos. From
 * then on, each SDK callback is passed on with its arguments unchanged to every registered
 * listener, in the order they registered. All state is static, so every adapter in the process
 * shares the same listener list and the same init flag.
 */
package com.tornerel.ads.mediation.helper;

import android.app.Activity;
import android.content.Context;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideos;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * MoPubRewardedVideos takes one listener for every ad unit. This helper is that listener, and it
 * fans each callback out to the registered adapters, which pick their own ad unit.
 */
public class MoPubRewardedVideoHelper {
    private static final String TAG = "MoPubRewardedVideoHelper";
    /**
     * Copy-on-write means each loop in sFanOut walks a snapshot. A listener that unregisters
     * itself, or registers another, inside a callback causes no ConcurrentModificationException;
     * the change only shows from the next callback on.
     */
    private static final CopyOnWriteArrayList<MoPubRewardedVideoListener> sListeners =
            new CopyOnWriteArrayList<>();
    /**
     * Set once under the class lock in initRewardedVideo and never cleared afterwards.
     */
    private static boolean sInited;

    /**
     * With no registered listeners, a callback from the SDK is simply dropped. Listeners get every
     * ad unit's events, not only their own.
     */
    private static final MoPubRewardedVideoListener sFanOut = new MoPubRewardedVideoListener() {
        @Override
        public void onRewardedVideoLoadSuccess(String adUnitId) {
            for (MoPubRewardedVideoListener listener : sListeners) {
                listener.onRewardedVideoLoadSuccess(adUnitId);
            }
        }

        @Override
        public void onRewardedVideoLoadFailure(String adUnitId, MoPubErrorCode errorCode) {
            for (MoPubRewardedVideoListener listener : sListeners) {
                listener.onRewardedVideoLoadFailure(adUnitId, errorCode);
            }
        }

        @Override
        public void onRewardedVideoStarted(String adUnitId) {
            for (MoPubRewardedVideoListener listener : sListeners) {
                listener.onRewardedVideoStarted(adUnitId);
            }
        }

        @Override
        public void onRewardedVideoPlaybackError(String adUnitId, MoPubErrorCode errorCode) {
            for (MoPubRewardedVideoListener listener : sListeners) {
                listener.onRewardedVideoPlaybackError(adUnitId, errorCode);
            }
        }

        @Override
        public void onRewardedVideoClicked(String adUnitId) {
            for (MoPubRewardedVideoListener listener : sListeners) {
                listener.onRewardedVideoClicked(adUnitId);
            }
        }

        @Override
        public void onRewardedVideoClosed(String adUnitId) {
            for (MoPubRewardedVideoListener listener : sListeners) {
                listener.onRewardedVideoClosed(adUnitId);
            }
        }

        @Override
        public void onRewardedVideoCompleted(Set<String> adUnitIds, MoPubReward reward) {
            for (MoPubRewardedVideoListener listener : sListeners) {
                listener.onRewardedVideoCompleted(adUnitIds, reward);
            }
        }
    };

    /**
     * Rewarded video needs an Activity. The first call that has one sets the fan-out as the SDK's
     * listener; until then, hasRewardedVideoInited is false.
     */
    public static synchronized void initRewardedVideo(Context context, String adUnitId) {
        // Once set up, later calls return at once, whatever context or ad unit they carry. The
        // adUnitId is only ever used in the log line below.
        if (sInited) {
            return;
        }
        // An Application or Service context leaves sInited false. A later call that passes an
        // Activity can still do the setup.
        if (!(context instanceof Activity)) {
            LogUtil.d(TAG, "initRewardedVideo needs an Activity, ad unit: " + adUnitId);
            return;
        }
        MoPubRewardedVideos.setRewardedVideoListener(sFanOut);
        sInited = true;
    }

    public static boolean hasRewardedVideoInited() {
        return sInited;
    }

    /**
     * A null listener is ignored. addIfAbsent makes a second registration of the same listener a
     * no-op, so it never receives each callback twice.
     */
    public static void registerRewardedVideoListener(MoPubRewardedVideoListener listener) {
        if (listener != null) {
            sListeners.addIfAbsent(listener);
        }
    }

    public static void unRegisterRewardedVideoListener(MoPubRewardedVideoListener listener) {
        // Removing a listener that was never registered, or null, changes nothing.
        sListeners.remove(listener);
    }
}
