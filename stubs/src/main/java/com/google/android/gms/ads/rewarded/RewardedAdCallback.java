// Stand-in for the Google Mobile Ads SDK (no ad server is reachable here): RewardedAdCallback.
package com.google.android.gms.ads.rewarded;

import androidx.annotation.NonNull;

public abstract class RewardedAdCallback {
    public void onRewardedAdOpened() {
    }

    public void onRewardedAdFailedToShow(int errorCode) {
    }

    public void onUserEarnedReward(@NonNull RewardItem reward) {
    }

    public void onRewardedAdClosed() {
    }
}
