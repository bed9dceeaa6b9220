package com.tornerel.ads.mediation.helper;

import android.content.Context;

import com.facebook.biddingkit.bidders.Bid;
import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.gen.FacebookAdBidFormat;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

import java.util.function.Consumer;

/**
 * Header bidding for the Facebook adapters, through the bidding kit.
 */
public class FacebookBidHelper {
    private static final String TAG = "FacebookBidHelper";

    public static class BidResponse {
        private final Bid mBid;

        BidResponse(Bid bid) {
            mBid = bid;
        }

        public Bid getBid() {
            return mBid;
        }
    }

    public interface BidSuccessCallback {
        void onSuccess(BidResponse response);
    }

    /**
     * The bidding kit needs no set-up.
     */
    public static void init(Context context) {
    }

    /**
     * Asks for a bid for the line item's placement.
     */
    public static void doHeaderBidding(Context context, ILineItem lineItem,
                                       FacebookAdBidFormat format,
                                       HeaderBiddingListener headerBiddingListener,
                                       final BidSuccessCallback callback) {
        String placementId = FacebookHelper.getPlacementId(lineItem.getServerExtras());
        requestBid(TAG, placementId, format, headerBiddingListener,
                bid -> callback.onSuccess(new BidResponse(bid)));
    }

    /**
     * Asks the bidding kit for a bid. A bid is handed to onBid first, so that the adapter holds
     * it when the host hears of the price. No bid reports NO_FILL with the bidder's reason.
     */
    static void requestBid(final String tag, String placementId, Enum<?> format,
                           final HeaderBiddingListener headerBiddingListener,
                           final Consumer<Bid> onBid) {
        Bidder.requestBid(placementId, format, new Bidder.BidListener() {
            @Override
            public void onBid(Bid bid) {
                LogUtil.d(tag, "onBid: " + bid.getPrice());
                onBid.accept(bid);
                headerBiddingListener.onBidSuccess(bid.getPrice());
            }

            @Override
            public void onNoBid(String reason) {
                LogUtil.d(tag, "onNoBid: " + reason);
                headerBiddingListener.onBidFailed(AdError.NO_FILL().appendError(reason));
            }
        });
    }

    /**
     * Tells the bidder that its bid won; without a bid, nothing.
     */
    public static void notifyWin(BidResponse response, BidWinNotice notice) {
        if (response == null) {
            return;
        }
        Bidder.notifyWin(response.getBid());
    }
}
