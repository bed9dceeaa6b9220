/*
 * Adapts an IronSource demand-only interstitial to the CustomInterstitial lifecycle. The SDK
 * delivers callbacks through one shared listener registry, so each adapter registers its listener.
 * Each callback is accepted only when it names this instance id and matches the current phase:
 * loading for load results and shown for display events. This is needed because other instances
 * and stale events arrive through the same path. A non-Activity context leaves the adapter unset,
 * and loadAd then reports an invalid request.
 */
package com.tornerel.ads.mediation.interstitial;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomInterstitial;
import com.tornerel.ads.mediation.helper.IronSourceHelper;
import com.tornerel.ads.mediation.helper.IronSourceInterstitialHelper;

public class IronSourceInterstitial extends CustomInterstitial {
    private Context mContext;
    private ISDemandOnlyInterstitialListener mListener;
    private String mInstanceId;
    /**
     * True from loadAd until the first ready or failed callback for this instance; later
     * duplicates are ignored.
     */
    private boolean mIsLoading;
    /**
     * Set by show and cleared on close or show failure, so display events only count while a show
     * is pending.
     */
    private boolean mIsShown;

    public IronSourceInterstitial(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // The SDK initialization below needs an Activity; without one, mContext stays null and
        // loadAd fails.
        if (!(context instanceof Activity)) {
            return;
        }
        mContext = context;
        mInstanceId = IronSourceHelper.getInstanceId(lineItem.getServerExtras());
        // Initializes the demand-only SDK for interstitials with the app key from server extras.
        IronSourceHelper.initISDemandOnly((Activity) context,
                IronSourceHelper.getAppKey(lineItem.getServerExtras()),
                IronSource.AD_UNIT.INTERSTITIAL);
        mListener = new ISDemandOnlyInterstitialListener() {
            @Override
            public void onInterstitialAdReady(String instanceId) {
                if (isSameInstanceId(instanceId) && mIsLoading) {
                    LogUtil.d(TAG, "onInterstitialAdReady: " + instanceId);
                    mIsLoading = false;
                    getAdListener().onAdLoaded();
                }
            }

            @Override
            public void onInterstitialAdLoadFailed(String instanceId, IronSourceError error) {
                if (isSameInstanceId(instanceId) && mIsLoading) {
                    LogUtil.d(TAG, "onInterstitialAdLoadFailed: " + instanceId);
                    mIsLoading = false;
                    getAdListener().onAdFailedToLoad(
                            IronSourceHelper.getAdError(error));
                }
            }

            @Override
            public void onInterstitialAdOpened(String instanceId) {
                if (isSameInstanceId(instanceId) && mIsShown) {
                    LogUtil.d(TAG, "onInterstitialAdOpened: " + instanceId);
                    getAdListener().onAdShown();
                }
            }

            @Override
            public void onInterstitialAdShowFailed(String instanceId, IronSourceError error) {
                if (isSameInstanceId(instanceId) && mIsShown) {
                    LogUtil.d(TAG, "onInterstitialAdShowFailed: " + instanceId
                            + ", error: " + error);
                    // A show failure is reported as a close so the caller leaves its showing
                    // state.
                    mIsShown = false;
                    getAdListener().onAdClosed();
                }
            }

            @Override
            public void onInterstitialAdClicked(String instanceId) {
                if (isSameInstanceId(instanceId) && mIsShown) {
                    LogUtil.d(TAG, "onInterstitialAdClicked: " + instanceId);
                    getAdListener().onAdClicked();
                }
            }

            @Override
            public void onInterstitialAdClosed(String instanceId) {
                if (isSameInstanceId(instanceId) && mIsShown) {
                    LogUtil.d(TAG, "onInterstitialAdClosed: " + instanceId);
                    mIsShown = false;
                    // After close, the listener is removed from the shared registry, so this
                    // adapter receives no further callbacks.
                    IronSourceInterstitialHelper.getInstance().unregisterISDemandOnlyInterstitialListener(mListener);
                    getAdListener().onAdClosed();
                }
            }
        };
        // Registration makes the shared helper forward SDK callbacks for all instances to this
        // listener; isSameInstanceId filters them.
        IronSourceInterstitialHelper.getInstance()
                .registerISDemandOnlyInterstitialListener(mListener);
    }

    private boolean isSameInstanceId(String instanceId) {
        // A null instance id matches no callback.
        return mInstanceId != null && mInstanceId.equals(instanceId);
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return IronSourceHelper.getLifecycleListener(mContext);
    }

    @Override
    protected void loadAd() {
        // mContext is only assigned for an Activity, so this also catches a constructor that
        // returned early.
        if (mContext instanceof Activity) {
            IronSourceHelper.setConsent();
            // The flag is set before the request, so a ready or failed callback arriving after the
            // call is not dropped.
            mIsLoading = true;
            IronSource.loadISDemandOnlyInterstitial(mInstanceId);
        } else {
            getAdListener().onAdFailedToLoad(
                    AdError.INVALID_REQUEST().appendError("Context Is Not Activity"));
        }
    }

    @Override
    protected void show() {
        // Set before the show call so the open, click and close callbacks are accepted.
        mIsShown = true;
        IronSource.showISDemandOnlyInterstitial(mInstanceId);
    }

    @Override
    protected void destroy() {
        // Removes this listener from the shared registry; without this, the helper would keep
        // forwarding events to a destroyed adapter.
        IronSourceInterstitialHelper.getInstance().unregisterISDemandOnlyInterstitialListener(mListener);
    }
}
