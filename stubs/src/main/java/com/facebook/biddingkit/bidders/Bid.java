// Stand-in for the Facebook Bidding Kit (no bidding server is reachable here): Bid.
package com.facebook.biddingkit.bidders;

public interface Bid {
    String getPlacementId();

    /**
     * The token to load the won ad with.
     */
    String getPayload();

    double getPrice();
}
