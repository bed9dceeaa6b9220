// Stand-in for the AppLovin SDK (no ad server is reachable here): AppLovinInterstitialAd.
package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.ServedAd;

import standin.AdServer;

public final class AppLovinInterstitialAd {
    private AppLovinInterstitialAd() {
    }

    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new Dialog();
    }

    private static final class Dialog implements AppLovinInterstitialAdDialog {
        private AppLovinAdDisplayListener mDisplayListener;
        private AppLovinAdClickListener mClickListener;
        private AppLovinAdVideoPlaybackListener mPlaybackListener;

        @Override
        public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
            mDisplayListener = listener;
        }

        @Override
        public void setAdClickListener(AppLovinAdClickListener listener) {
            mClickListener = listener;
        }

        @Override
        public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
            mPlaybackListener = listener;
        }

        /** Video callbacks only for a video creative. */
        @Override
        public void showAndRender(AppLovinAd ad) {
            ServedAd servedAd = (ServedAd) ad;
            // Nothing is shown on screen here, unlike the AppLovin SDK, which displays the ad full
            // screen; only the listener callbacks run.
            FullScreenShow.run(servedAd, AdServer.flag(servedAd.getCreative(), "video"), null,
                    mPlaybackListener, mDisplayListener, mClickListener);
        }
    }
}
