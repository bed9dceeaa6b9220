// Stand-in for the AppLovin SDK (no ad server is reachable here): AppLovinErrorCodes.
package com.applovin.sdk;

public final class AppLovinErrorCodes {
    public static final int NO_FILL = 204;
    public static final int FETCH_AD_TIMEOUT = -102;
    public static final int NO_NETWORK = -103;
    public static final int INVALID_ZONE = -7;
    public static final int INVALID_AD_TOKEN = -8;
    public static final int INCENTIVIZED_VALIDATION_FAILED = -300;

    private AppLovinErrorCodes() {
    }
}
