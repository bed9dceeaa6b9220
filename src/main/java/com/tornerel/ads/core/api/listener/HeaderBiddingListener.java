/*
 * Receives the outcome of a header bid: a price or an error.
 */
package com.tornerel.ads.core.api.listener;

public interface HeaderBiddingListener {
    void onBidSuccess(double price);

    void onBidFailed(AdError error);
}
