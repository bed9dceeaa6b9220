// Stand-in for the AppLovin SDK (no ad server is reachable here): AppLovinAdService.
package com.applovin.sdk;

public final class AppLovinAdService {
    AppLovinAdService() {
    }

    public void loadNextAdForAdToken(String adToken, AppLovinAdLoadListener listener) {
        // Serves the creative registered locally under the token, unlike AppLovin's SDK, which
        // fetches ads over the network.
        ServedAd.load(adToken, AppLovinErrorCodes.INVALID_AD_TOKEN, listener);
    }

    public void loadNextAd(AppLovinAdSize adSize, AppLovinAdLoadListener listener) {
        ServedAd.load(adSize.getLabel(), AppLovinErrorCodes.INVALID_ZONE, listener);
    }

    public void loadNextAdForZoneId(String zoneId, AppLovinAdLoadListener listener) {
        ServedAd.load(zoneId, AppLovinErrorCodes.INVALID_ZONE, listener);
    }
}
