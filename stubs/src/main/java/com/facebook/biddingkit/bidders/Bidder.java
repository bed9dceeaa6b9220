// Stand-in for the Facebook Bidding Kit (no bidding server is reachable here): Bidder.
package com.facebook.biddingkit.bidders;

import android.util.Log;

import java.util.Map;
import java.util.UUID;

import standin.AdServer;

/**
 * Asks the stand-in ad server for a bid: the placement's creative bids its price, and the bid's
 * payload is a fresh token under which the same creative is served.
 */
public final class Bidder {
    private static final String TAG = "Bidder";

    public interface BidListener {
        void onBid(Bid bid);

        void onNoBid(String reason);
    }

    private Bidder() {
    }

    public static void requestBid(final String placementId, Enum<?> format, final BidListener listener) {
        final Map<String, String> creative = placementId == null ? null : AdServer.get(placementId);
        final String price = creative == null ? null : creative.get("price");
        Log.d(TAG, "requestBid " + placementId + " " + format);
        AdServer.post(() -> {
            if (price == null) {
                listener.onNoBid("No bid for " + placementId);
                return;
            }
            final String token = UUID.randomUUID().toString();
            AdServer.put(token, creative);
            final double value = Double.parseDouble(price);
            listener.onBid(new Bid() {
                @Override
                public String getPlacementId() {
                    return placementId;
                }

                @Override
                public String getPayload() {
                    return token;
                }

                @Override
                public double getPrice() {
                    return value;
                }
            });
        });
    }

    public static void notifyWin(Bid bid) {
        Log.d(TAG, "notifyWin " + bid.getPlacementId() + " " + bid.getPrice());
    }
}
