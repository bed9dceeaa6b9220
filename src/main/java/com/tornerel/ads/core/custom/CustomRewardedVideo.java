package com.tornerel.ads.core.custom;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.model.ILineItem;

public abstract class CustomRewardedVideo extends CustomAd {

    protected CustomRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    /**
     * The host's rewarded listener, through the load-state tracking.
     */
    @Override
    protected RewardedVideoAdListener getAdListener() {
        return getRewardedVideoAdListener();
    }

    protected abstract void loadAd();

    protected void show() {
    }

    /**
     * The host shows through this; adapters that need no activity show in show().
     */
    protected void show(@Nullable Activity activity) {
        show();
    }

    protected abstract void destroy();
}
