package com.tornerel.ads.mediation.helper;

import android.content.Context;

import com.facebook.biddingkit.bidders.Bid;
import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.gen.AppLovinAdFormat;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

import java.util.Locale;

/**
 * Header bidding for the AppLovin adapters through the bidding kit. The line item is not handed
 * in, so the bid is asked for the format's placement: "bid_interstitial" or "bid_rewarded_video".
 */
public class AppLovinBidHelper {
    private static final String TAG = "AppLovinBidHelper";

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
     * The bidding kit needs no set-up; the SDK itself is initialised by AppLovinHelper.
     */
    public static void init(Context context) {
        LogUtil.d(TAG, "init");
    }

    public static String getPlacementId(AppLovinAdFormat format) {
        return "bid_" + format.name().toLowerCase(Locale.US);
    }

    /**
     * Asks for a bid for the format's placement, as FacebookBidHelper does for a line item's.
     */
    public static void doHeaderBidding(Context context, AppLovinAdFormat format,
                                       HeaderBiddingListener listener,
                                       final BidSuccessCallback callback) {
        String placementId = getPlacementId(format);
        LogUtil.d(TAG, "doHeaderBidding: " + placementId);
        FacebookBidHelper.requestBid(TAG, placementId, format, listener,
                bid -> callback.onSuccess(new BidResponse(bid)));
    }

    public static void notifyWin(BidResponse response, BidWinNotice notice) {
        if (response == null) {
            return;
        }
        Bidder.notifyWin(response.getBid());
    }
}
