/*
 * Google rewarded-video adapter that reuses the base class's ad object and callbacks; loading
 * first runs the base mute step, then requests with GoogleAdHelper's publisher request.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.content.Context;

import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

public class AdxRewardedVideo extends BaseGoogleRewardedVideo {

    public AdxRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    @Override
    protected void setTag() {
        TAG = "DFPRewardedVideo";
    }

    @Override
    protected void loadAd() {
        super.loadAd();
        mRewardedAd.loadAd(GoogleAdHelper.getPublisherAdRequest(), mLoadCallback);
    }
}
