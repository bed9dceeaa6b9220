/*
 * Adapts an ironSource demand-only rewarded video instance to the CustomRewardedVideo contract.
 * Given an Activity, the constructor reads the instance id and app key from the line item's server
 * extras, initializes the ironSource demand-only SDK for rewarded video, and registers one
 * callback listener with the shared IronSourceRewardedVideoHelper. loadAd and show set the
 * mIsLoading and mIsShown flags before calling the SDK. The listener forwards only callbacks whose
 * instance id matches this object and whose flag is set, turning them into ad listener events.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.mediation.helper.IronSourceHelper;
import com.tornerel.ads.mediation.helper.IronSourceRewardedVideoHelper;

public class IronSourceRewardedVideo extends CustomRewardedVideo {
    private ISDemandOnlyRewardedVideoListener mListener;
    private Context mContext;
    private String mInstanceId;

    /**
     * mIsLoading is true from loadAd until the first matching load result, and mIsShown is true
     * from show until a matching close or show failure. The callbacks use these flags to drop
     * results that arrive outside a request made by this object.
     */
    private boolean mIsLoading, mIsShown;

    public IronSourceRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // With a non-Activity context the constructor stops here and leaves mContext, mInstanceId
        // and mListener null. loadAd then reports INVALID_REQUEST, because a null mContext fails
        // its instanceof check.
        if (!(context instanceof Activity))
            return;
        mContext = context;
        mInstanceId = IronSourceHelper.getInstanceId(lineItem.getServerExtras());
        IronSourceHelper.initISDemandOnly((Activity) mContext, IronSourceHelper.getAppKey(lineItem.getServerExtras()),
                IronSource.AD_UNIT.REWARDED_VIDEO);

        mListener = new ISDemandOnlyRewardedVideoListener() {
            @Override
            public void onRewardedVideoAdLoadSuccess(String instanceId) {
                // mIsLoading is cleared before the listener is notified, so a second success or
                // failure for the same instance is ignored unless loadAd runs again.
                if (isSameInstanceId(instanceId) && mIsLoading) {
                    LogUtil.d(TAG, "onRewardedVideoAdLoadSuccess: " + instanceId);
                    mIsLoading = false;
                    getAdListener().onAdLoaded();
                }
            }

            @Override
            public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
                if (isSameInstanceId(instanceId) && mIsLoading) {
                    LogUtil.d(TAG, "onRewardedVideoAdLoadFailed: " + instanceId);
                    mIsLoading = false;
                    getAdListener().onAdFailedToLoad(IronSourceHelper.getAdError(ironSourceError));
                }
            }

            @Override
            public void onRewardedVideoAdOpened(String instanceId) {
                if (isSameInstanceId(instanceId) && mIsShown) {
                    LogUtil.d(TAG, "onRewardedVideoAdOpened: " + instanceId);
                    getAdListener().onAdShown();
                    getAdListener().onVideoStarted();
                }
            }

            @Override
            public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
                // A show failure is reported as onAdClosed rather than as a failure event. Unlike
                // a normal close, it leaves the listener registered with the helper.
                if (isSameInstanceId(instanceId) && mIsShown) {
                    LogUtil.d(TAG, "onRewardedVideoAdShowFailed: " + instanceId +
                            ", error: " + ironSourceError);
                    mIsShown = false;
                    getAdListener().onAdClosed();
                }
            }

            @Override
            public void onRewardedVideoAdClicked(String instanceId) {
                if (isSameInstanceId(instanceId) && mIsShown) {
                    LogUtil.d(TAG, "onRewardedVideoAdClicked: " + instanceId);
                    getAdListener().onAdClicked();
                }
            }

            @Override
            public void onRewardedVideoAdClosed(String instanceId) {
                if (isSameInstanceId(instanceId) && mIsShown) {
                    LogUtil.d(TAG, "onRewardedVideoAdClosed: " + instanceId);
                    mIsShown = false;
                    // After a normal close this listener is removed from the helper, so it gets no
                    // further ironSource callbacks through it.
                    IronSourceRewardedVideoHelper.getInstance().unregisterISDemandOnlyRewardedVideoListener(mListener);
                    getAdListener().onAdClosed();
                }
            }

            @Override
            public void onRewardedVideoAdRewarded(String instanceId) {
                // The reward is forwarded on the instance id alone, without checking mIsShown. No
                // reward item is passed, so onVideoCompleted and onRewarded(null) fire together.
                if (isSameInstanceId(instanceId)) {
                    LogUtil.d(TAG, "onRewardedVideoAdRewarded: " + instanceId);
                    getAdListener().onVideoCompleted();
                    getAdListener().onRewarded(null);
                }
            }
        };
        IronSourceRewardedVideoHelper.getInstance().registerISDemandOnlyRewardedVideoListener(mListener);
    }

    private boolean isSameInstanceId(String instanceId) {
        // Returns false whenever the constructor returned early and mInstanceId is null, so such
        // an object ignores every callback. Otherwise the ids must match exactly.
        return mInstanceId != null && mInstanceId.equals(instanceId);
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return IronSourceHelper.getLifecycleListener(mContext);
    }

    @Override
    protected void loadAd() {
        if (mContext instanceof Activity) {
            // Consent is applied before each load request. mIsLoading is set before the SDK call
            // so that the load callback for this instance is accepted.
            IronSourceHelper.setConsent();
            mIsLoading = true;
            IronSource.loadISDemandOnlyRewardedVideo(mInstanceId);
        } else {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST()
                    .appendError("Context Is Not Activity"));
        }
    }

    @Override
    protected void show() {
        // mIsShown is set before the SDK call so that the opened, clicked, closed and show-failed
        // callbacks for this instance get through.
        mIsShown = true;
        IronSource.showISDemandOnlyRewardedVideo(mInstanceId);
    }

    @Override
    protected void destroy() {
        // Removes the listener registered in the constructor. After a normal close it has already
        // been removed in onRewardedVideoAdClosed.
        IronSourceRewardedVideoHelper.getInstance().unregisterISDemandOnlyRewardedVideoListener(mListener);
    }
}
