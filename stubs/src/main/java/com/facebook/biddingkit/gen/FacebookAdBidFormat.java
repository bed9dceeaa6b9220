// Stand-in for the Facebook Bidding Kit (no bidding server is reachable here): FacebookAdBidFormat.
package com.facebook.biddingkit.gen;

public enum FacebookAdBidFormat {
    INTERSTITIAL,
    NATIVE,
    NATIVE_BANNER,
    INSTREAM_VIDEO,
    REWARDED_VIDEO
}
