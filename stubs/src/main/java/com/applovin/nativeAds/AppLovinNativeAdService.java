// Stand-in for the AppLovin SDK (no ad server is reachable here): AppLovinNativeAdService.
package com.applovin.nativeAds;

import com.applovin.sdk.AppLovinErrorCodes;

import java.util.Collections;
import java.util.Map;

import standin.AdServer;

public final class AppLovinNativeAdService {
    /** Native ads are asked for without an id: the creative registered under this one is served. */
    private static final String NATIVE_ID = "NATIVE";

    /** Created by AppLovinSdk. */
    public AppLovinNativeAdService() {
    }

    public void loadNextAd(final AppLovinNativeAdLoadListener listener) {
        final Map<String, String> creative = AdServer.get(NATIVE_ID);
        AdServer.post(() -> {
            if (creative == null) {
                listener.onNativeAdsFailedToLoad(AppLovinErrorCodes.NO_FILL);
            } else {
                listener.onNativeAdsLoaded(
                        Collections.singletonList(new AppLovinNativeAd(NATIVE_ID, creative)));
            }
        });
    }

    public void precacheResources(final AppLovinNativeAd ad,
                                  final AppLovinNativeAdPrecacheListener listener) {
        AdServer.post(() -> {
            listener.onNativeAdImagesPrecached(ad);
            if (ad.isVideo()) {
                listener.onNativeAdVideoPreceached(ad);
            }
        });
    }
}
