/*
 * Adapts a MoPub rewarded video ad unit to the CustomRewardedVideo contract. The constructor reads
 * the ad unit id from the line item's server extras, registers a callback listener with
 * MoPubRewardedVideoHelper, and starts MoPub SDK and rewarded video initialization. loadAd waits
 * for SDK initialization if needed, then either reports an ad MoPub already holds or requests a
 * new one; show asks the SDK to display this ad unit. The listener forwards only callbacks for
 * this ad unit that arrive while the matching mIsLoading or mIsShowning flag is set. The lifecycle
 * listener passes Activity lifecycle events on to MoPub.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;
import com.tornerel.ads.core.api.ad.lifecycle.SimpleLifecycleListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.mediation.helper.MoPubHelper;
import com.tornerel.ads.mediation.helper.MoPubRewardedVideoHelper;

import java.util.Set;

public class MoPubRewardedVideo extends CustomRewardedVideo {
    private String mAdUnitId;
    private MoPubRewardedVideoListener mListener;

    /**
     * mIsLoading covers an outstanding SDK load request, and mIsShowning covers the span from show
     * until the ad closes. Neither flag is set when loadAdImpl finds an ad already cached.
     */
    private boolean mIsLoading, mIsShowning;

    public MoPubRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mAdUnitId = MoPubHelper.getAdUnitId(lineItem.getServerExtras());

        mListener = new MoPubRewardedVideoListener() {
            @Override
            public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
                // mIsLoading is cleared first, which makes the load result one-shot per request:
                // repeat callbacks for the same ad unit are dropped.
                if (isSameAdUnitId(adUnitId) && mIsLoading) {
                    LogUtil.d(TAG, "onRewardedVideoLoadSuccess");
                    mIsLoading = false;
                    getAdListener().onAdLoaded();
                }
            }

            @Override
            public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                if (isSameAdUnitId(adUnitId) && mIsLoading) {
                    LogUtil.e(TAG, "onRewardedVideoLoadFailure");
                    mIsLoading = false;
                    getAdListener().onAdFailedToLoad(MoPubHelper.getAdError(errorCode));
                }
            }

            @Override
            public void onRewardedVideoStarted(@NonNull String adUnitId) {
                if (isSameAdUnitId(adUnitId) && mIsShowning) {
                    LogUtil.d(TAG, "onRewardedVideoStarted");
                    getAdListener().onAdShown();
                    getAdListener().onVideoStarted();
                }
            }

            @Override
            public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
                // Playback errors are only logged. No ad listener event fires and mIsShowning
                // stays true, so a later close for this ad unit is still forwarded.
                if (isSameAdUnitId(adUnitId) && mIsShowning) {
                    LogUtil.d(TAG, "onRewardedVideoPlaybackError: " + errorCode.toString());
                }
            }

            @Override
            public void onRewardedVideoClicked(@NonNull String adUnitId) {
                if (isSameAdUnitId(adUnitId) && mIsShowning) {
                    LogUtil.d(TAG, "onRewardedVideoClicked");
                    getAdListener().onAdClicked();
                }
            }

            @Override
            public void onRewardedVideoClosed(@NonNull String adUnitId) {
                if (isSameAdUnitId(adUnitId) && mIsShowning) {
                    LogUtil.d(TAG, "onRewardedVideoClosed");
                    mIsShowning = false;
                    getAdListener().onAdClosed();
                }
            }

            @Override
            public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
                // Completion arrives with a set of ad unit ids, so set membership decides here
                // rather than isSameAdUnitId. onVideoCompleted fires first whether or not the
                // reward succeeded.
                if (adUnitIds.contains(mAdUnitId) && mIsShowning) {
                    LogUtil.d(TAG, "onRewardedVideoCompleted");
                    getAdListener().onVideoCompleted();
                    if (reward.isSuccessful()) {
                        LogUtil.d(TAG, "MoPubReward success");
                        // The MoPub reward's label and amount are copied into the RewardItem
                        // passed to onRewarded.
                        RewardedVideoAd.RewardItem rewardItem = new RewardedVideoAd.RewardItem(reward.getLabel(), reward.getAmount());
                        getAdListener().onRewarded(rewardItem);
                    } else {
                        LogUtil.e(TAG, "MoPubReward fail");
                        getAdListener().onRewardFailed();
                    }
                }
            }
        };

        // The listener is registered before initialization starts, so it is already in place when
        // any load issued by this object reports back.
        MoPubRewardedVideoHelper.registerRewardedVideoListener(mListener);
        MoPubHelper.init(context, mAdUnitId);
        MoPubRewardedVideoHelper.initRewardedVideo(context, mAdUnitId);
    }

    private boolean isSameAdUnitId(String adUnitId) {
        // A null or empty incoming id never matches, even if mAdUnitId is itself empty.
        return !TextUtils.isEmpty(adUnitId) && adUnitId.equals(mAdUnitId);
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        // Each Activity lifecycle callback is forwarded to the MoPub static method of the same
        // name. A new listener object is built on every call.
        return new SimpleLifecycleListener() {

            @Override
            public void onCreate(@NonNull Activity activity) {
                MoPub.onCreate(activity);
            }

            @Override
            public void onStart(@NonNull Activity activity) {
                MoPub.onStart(activity);
            }

            @Override
            public void onResume(@NonNull Activity activity) {
                MoPub.onResume(activity);
            }

            @Override
            public void onPause(@NonNull Activity activity) {
                MoPub.onPause(activity);
            }

            @Override
            public void onStop(@NonNull Activity activity) {
                MoPub.onStop(activity);
            }

            @Override
            public void onRestart(@NonNull Activity activity) {
                MoPub.onRestart(activity);
            }

            @Override
            public void onDestroy(@NonNull Activity activity) {
                MoPub.onDestroy(activity);
            }

            @Override
            public void onBackPressed(@NonNull Activity activity) {
                MoPub.onBackPressed(activity);
            }
        };
    }

    @Override
    protected void loadAd() {
        // Consent is updated before every load. If the SDK is not yet initialized, the load is
        // deferred to an init listener and runs from onInitializationFinished.
        MoPubHelper.updateConsent();
        if (MoPub.isSdkInitialized()) {
            loadAdImpl();
        } else {
            LogUtil.d(TAG, "Wait MoPub Init");
            MoPubHelper.registerInitListener(new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    loadAdImpl();

                }
            });
        }
    }

    private void loadAdImpl() {
        // Two outcomes skip the load request. If the rewarded video helper was never initialized,
        // the load fails with INVALID_REQUEST. If MoPub already holds an ad for this unit,
        // onAdLoaded is reported at once without setting mIsLoading.
        if (MoPubRewardedVideoHelper.hasRewardedVideoInited()) {
            if (isReady()) {
                getAdListener().onAdLoaded();
            } else {
                // mIsLoading is set before the request so that the success or failure callback for
                // this unit is accepted.
                mIsLoading = true;
                com.mopub.mobileads.MoPubRewardedVideos.loadRewardedVideo(mAdUnitId);
            }
        } else {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST()
                    .appendError("RewardedVideo Has Not Inited With Activity"));
        }
    }

    @Override
    protected boolean isReady() {
        // Readiness is asked of MoPub for this ad unit id rather than tracked locally, so it also
        // reflects ads cached by earlier requests.
        return com.mopub.mobileads.MoPubRewardedVideos.hasRewardedVideo(mAdUnitId);
    }

    @Override
    protected void show(@Nullable Activity activity) {
        // The activity argument is not used, because MoPub shows by ad unit id. mIsShowning is set
        // first so the started, clicked, completed and closed callbacks get through.
        mIsShowning = true;
        com.mopub.mobileads.MoPubRewardedVideos.showRewardedVideo(mAdUnitId);
    }

    @Override
    protected void destroy() {
        // Removes the listener from the helper and clears the field, so no further MoPub callbacks
        // for this unit reach this object through it.
        MoPubRewardedVideoHelper.unRegisterRewardedVideoListener(mListener);
        mListener = null;
    }

    @Override
    public String getMediationVersion() {
        // Returns a fixed version string; it is not read from the MoPub SDK at runtime.
        return "5.13.1.0";
    }
}
