package com.tornerel.ads.core.internal.bid;

/**
 * Handed to an adapter whose bid won the header-bidding auction.
 */
public class BidWinNotice {
}
