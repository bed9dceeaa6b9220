/*
 * Fans out IronSource's demand-only interstitial callbacks to several adapters. The first
 * getInstance call constructs the singleton, and that construction installs it as the SDK's
 * listener. Adapters then register, receive every callback together with its instance id, and
 * unregister when done.
 */
package com.tornerel.ads.mediation.helper;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * IronSource takes one demand-only interstitial listener for the whole app. This singleton is
 * that listener, set once, and passes each callback to every registered listener, which filters
 * by instance id. A listener may unregister itself during a callback.
 */
public class IronSourceInterstitialHelper implements ISDemandOnlyInterstitialListener {
    /**
     * Created lazily in the synchronized getInstance, so the constructor, and with it the SDK
     * listener setup, runs at most once.
     */
    private static IronSourceInterstitialHelper sInstance;

    /**
     * Each loop iterates over a snapshot of this copy-on-write list, so registering or
     * unregistering mid-callback raises no ConcurrentModificationException; a listener removed
     * mid-loop still gets the current callback.
     */
    private final List<ISDemandOnlyInterstitialListener> mListeners = new CopyOnWriteArrayList<>();

    private IronSourceInterstitialHelper() {
        IronSource.setISDemandOnlyInterstitialListener(this);
    }

    public static synchronized IronSourceInterstitialHelper getInstance() {
        if (sInstance == null) {
            sInstance = new IronSourceInterstitialHelper();
        }
        return sInstance;
    }

    public void registerISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        // Null and duplicate listeners are refused, so each registered listener hears each
        // callback exactly once.
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void unregisterISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        // Removing a listener that was never registered changes nothing.
        mListeners.remove(listener);
    }

    @Override
    public void onInterstitialAdReady(String instanceId) {
        // Every registered listener receives every instance id; with none registered the callback
        // is dropped.
        for (ISDemandOnlyInterstitialListener listener : mListeners) {
            listener.onInterstitialAdReady(instanceId);
        }
    }

    @Override
    public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
        for (ISDemandOnlyInterstitialListener listener : mListeners) {
            listener.onInterstitialAdLoadFailed(instanceId, error);
        }
    }

    @Override
    public void onInterstitialAdOpened(String instanceId) {
        for (ISDemandOnlyInterstitialListener listener : mListeners) {
            listener.onInterstitialAdOpened(instanceId);
        }
    }

    @Override
    public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
        for (ISDemandOnlyInterstitialListener listener : mListeners) {
            listener.onInterstitialAdShowFailed(instanceId, error);
        }
    }

    @Override
    public void onInterstitialAdClicked(String instanceId) {
        for (ISDemandOnlyInterstitialListener listener : mListeners) {
            listener.onInterstitialAdClicked(instanceId);
        }
    }

    @Override
    public void onInterstitialAdClosed(String instanceId) {
        for (ISDemandOnlyInterstitialListener listener : mListeners) {
            listener.onInterstitialAdClosed(instanceId);
        }
    }
}
