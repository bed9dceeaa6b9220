/*
 * Shared base for Google rewarded-video adapters. The constructor creates a RewardedAd for the ad
 * unit in the server extras, plus load and display callbacks that translate Google events into ad
 * listener calls. Subclasses must call super.loadAd, which applies the mute flag, and then load
 * with mLoadCallback. show uses the given activity, or falls back to the context when that is an
 * Activity.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

/**
 * Google Rewarded Video
 */
abstract class BaseGoogleRewardedVideo extends CustomRewardedVideo {

    private Context mContext;

    /**
     * Package-visible so subclasses can issue the load request with their own ad request.
     */
    RewardedAd mRewardedAd;
    private RewardedAdCallback mCallback;
    RewardedAdLoadCallback mLoadCallback;

    BaseGoogleRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        GoogleAdHelper.init(context);
        mRewardedAd = new RewardedAd(context, GoogleAdHelper.getAdUnitId(lineItem.getServerExtras()));
        mLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                getAdListener().onAdLoaded();
            }

            @Override
            public void onRewardedAdFailedToLoad(int errorCode) {
                getAdListener().onAdFailedToLoad(GoogleAdHelper.getAdError(errorCode));
            }
        };
        // Opening reports both shown and video started. Earning a reward reports completion, then
        // the reward with Google's type and amount. A failure to show is reported as a close.
        mCallback = new RewardedAdCallback() {
            @Override
            public void onRewardedAdOpened() {
                getAdListener().onAdShown();
                getAdListener().onVideoStarted();
            }

            @Override
            public void onRewardedAdFailedToShow(int errorcode) {
                getAdListener().onAdClosed();

            }

            @Override
            public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                getAdListener().onVideoCompleted();
                getAdListener().onRewarded(new RewardedVideoAd.RewardItem(rewardItem.getType(), rewardItem.getAmount()));
            }

            @Override
            public void onRewardedAdClosed() {
                getAdListener().onAdClosed();

            }
        };
    }

    @CallSuper
    @Override
    protected void loadAd() {
        setMuted();
    }

    @Override
    protected boolean isReady() {
        return mRewardedAd.isLoaded();
    }

    @Override
    protected void show() {
        // Without an Activity context nothing is shown and no display callback fires.
        if (mContext instanceof Activity) {
            mRewardedAd.show((Activity) mContext, mCallback);
        }
    }

    @Override
    protected void show(@Nullable Activity activity) {
        // Mute is applied again before display because MobileAds holds one app-wide setting, and
        // the config flag may have changed since load.
        setMuted();
        if (activity != null) {
            mRewardedAd.show(activity, mCallback);
        } else {
            show();
        }
    }

    @Override
    protected void destroy() {}

    /**
     * Consistent With The Muted Of AdConfig
     */
    private void setMuted() {
        // Maps the ad config flag onto MobileAds' app-wide mute state, so it affects every Google
        // ad in the process.
        boolean muted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig muted: " + muted);
        MobileAds.setAppMuted(muted);
    }
}
