// Stand-in for the AppLovin SDK (no ad server is reachable here): AppLovinAdSize.
package com.applovin.sdk;

public final class AppLovinAdSize {
    /** A request by size is served the creative registered under the size's label. */
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize("INTERSTITIAL");

    private final String mLabel;

    private AppLovinAdSize(String label) {
        mLabel = label;
    }

    public String getLabel() {
        return mLabel;
    }
}
