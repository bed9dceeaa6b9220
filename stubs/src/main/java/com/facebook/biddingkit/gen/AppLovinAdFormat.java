// Stand-in for the Facebook Bidding Kit (no bidding server is reachable here): AppLovinAdFormat.
package com.facebook.biddingkit.gen;

public enum AppLovinAdFormat {
    INTERSTITIAL,
    REWARDED_VIDEO
}
