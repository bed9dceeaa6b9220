// Stand-in for the AppLovin SDK (no ad server is reachable here): AppLovinIncentivizedInterstitial.
package com.applovin.adview;

import android.content.Context;
import android.util.Log;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.ServedAd;

public final class AppLovinIncentivizedInterstitial {
    private static final String TAG = "AppLovinIncentivized";
    /** Without a zone, the creative registered under this id is served. */
    private static final String DEFAULT_ZONE_ID = "REWARDED";

    private final String mZoneId;
    private ServedAd mPreloadedAd;

    private AppLovinIncentivizedInterstitial(String zoneId) {
        mZoneId = zoneId;
    }

    public static AppLovinIncentivizedInterstitial create(Context context) {
        return new AppLovinIncentivizedInterstitial(DEFAULT_ZONE_ID);
    }

    public static AppLovinIncentivizedInterstitial create(String zoneId, AppLovinSdk sdk) {
        // The sdk argument is ignored and the zone alone picks the creative, unlike the AppLovin
        // SDK, which loads through the given SDK instance.
        return new AppLovinIncentivizedInterstitial(zoneId);
    }

    public void preload(final AppLovinAdLoadListener listener) {
        ServedAd.load(mZoneId, AppLovinErrorCodes.INVALID_ZONE, new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd ad) {
                mPreloadedAd = (ServedAd) ad;
                listener.adReceived(ad);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                listener.failedToReceiveAd(errorCode);
            }
        });
    }

    public boolean isAdReadyToDisplay() {
        return mPreloadedAd != null;
    }

    /** Shows the preloaded ad, once. */
    public void show(Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        if (mPreloadedAd == null) {
            Log.e(TAG, "show: no ad preloaded");
            return;
        }
        ServedAd ad = mPreloadedAd;
        mPreloadedAd = null;
        show(ad, context, rewardListener, playbackListener, displayListener, clickListener);
    }

    public void show(AppLovinAd ad, Context context, AppLovinAdRewardListener rewardListener,
                     AppLovinAdVideoPlaybackListener playbackListener,
                     AppLovinAdDisplayListener displayListener, AppLovinAdClickListener clickListener) {
        // The context is ignored and nothing appears on screen, unlike the AppLovin SDK, which
        // shows the ad full screen.
        FullScreenShow.run((ServedAd) ad, true, rewardListener, playbackListener, displayListener,
                clickListener);
    }
}
