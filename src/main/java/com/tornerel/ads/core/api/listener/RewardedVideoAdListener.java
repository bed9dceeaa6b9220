package com.tornerel.ads.core.api.listener;

import com.tornerel.ads.core.api.ad.RewardedVideoAd;

public interface RewardedVideoAdListener extends AdListener {
    void onVideoStarted();

    void onVideoCompleted();

    /**
     * @param rewardItem null when the network gives no reward details
     */
    void onRewarded(RewardedVideoAd.RewardItem rewardItem);

    void onRewardFailed();
}
