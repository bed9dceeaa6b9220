/*
 * Routes IronSource's demand-only rewarded video callbacks to all the adapters that use them. The
 * singleton is built on the first getInstance call, and its constructor registers it with the SDK
 * as that one listener. Adapters register to receive every load, show, click, close and reward
 * callback with its instance id, and unregister when their ad is finished.
 */
package com.tornerel.ads.mediation.helper;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IronSource takes one demand-only rewarded video listener for the whole app. This singleton is
 * that listener, set once, and passes each callback to every registered listener, which filters
 * by instance id. A listener may unregister itself during a callback.
 */
public class IronSourceRewardedVideoHelper implements ISDemandOnlyRewardedVideoListener {
    /**
     * Only getInstance, which is synchronized, assigns this, so the SDK is handed one listener per
     * process.
     */
    private static IronSourceRewardedVideoHelper sInstance;

    /**
     * Copy-on-write: loops run over a snapshot, so a listener that unregisters inside a callback
     * causes no ConcurrentModificationException and still sees the callback in progress.
     */
    private final List<ISDemandOnlyRewardedVideoListener> mListeners = new CopyOnWriteArrayList<>();

    private IronSourceRewardedVideoHelper() {
        IronSource.setISDemandOnlyRewardedVideoListener(this);
    }

    public static synchronized IronSourceRewardedVideoHelper getInstance() {
        if (sInstance == null) {
            sInstance = new IronSourceRewardedVideoHelper();
        }
        return sInstance;
    }

    public void registerISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        // Null is ignored, and an already registered listener is not added twice, so it never gets
        // a callback twice.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        // A no-op for a listener that is not registered.
        mListeners.remove(listener);
    }

    @Override
    public void onRewardedVideoAdLoadSuccess(String instanceId) {
        // Delivered to all registered listeners in registration order; none registered means the
        // callback is lost.
        for (ISDemandOnlyRewardedVideoListener listener : mListeners) {
            listener.onRewardedVideoAdLoadSuccess(instanceId);
        }
    }

    @Override
    public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError error) {
        for (ISDemandOnlyRewardedVideoListener listener : mListeners) {
            listener.onRewardedVideoAdLoadFailed(instanceId, error);
        }
    }

    @Override
    public void onRewardedVideoAdOpened(String instanceId) {
        for (ISDemandOnlyRewardedVideoListener listener : mListeners) {
            listener.onRewardedVideoAdOpened(instanceId);
        }
    }

    @Override
    public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError error) {
        for (ISDemandOnlyRewardedVideoListener listener : mListeners) {
            listener.onRewardedVideoAdShowFailed(instanceId, error);
        }
    }

    @Override
    public void onRewardedVideoAdClicked(String instanceId) {
        for (ISDemandOnlyRewardedVideoListener listener : mListeners) {
            listener.onRewardedVideoAdClicked(instanceId);
        }
    }

    @Override
    public void onRewardedVideoAdClosed(String instanceId) {
        for (ISDemandOnlyRewardedVideoListener listener : mListeners) {
            listener.onRewardedVideoAdClosed(instanceId);
        }
    }

    @Override
    public void onRewardedVideoAdRewarded(String instanceId) {
        // Because duplicates are refused at registration, each listener gets one reward callback
        // per SDK reward event.
        for (ISDemandOnlyRewardedVideoListener listener : mListeners) {
            listener.onRewardedVideoAdRewarded(instanceId);
        }
    }
}
