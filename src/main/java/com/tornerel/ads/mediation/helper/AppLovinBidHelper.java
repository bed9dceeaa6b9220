package com.tornerel.ads.mediation.helper;

import android.content.Context;

import com.facebook.biddingkit.bidders.Bid;
import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.gen.AppLovinAdFormat;
import com.tornerel.ads.core.api.listener.AdError;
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
     * A bid goes to the callback first, so that the adapter holds it before the host hears the
     * price. No bid reports NO_FILL with the bidder's reason.
     */
    public static void doHeaderBidding(Context context, AppLovinAdFormat format,
                                       final HeaderBiddingListener listener,
                                       final BidSuccessCallback callback) {
        String placementId = getPlacementId(format);
        LogUtil.d(TAG, "doHeaderBidding: " + placementId);
        Bidder.requestBid(placementId, format, new Bidder.BidListener() {
            @Override
            public void onBid(Bid bid) {
                LogUtil.d(TAG, "onBid: " + bid.getPrice());
                callback.onSuccess(new BidResponse(bid));
                listener.onBidSuccess(bid.getPrice());
            }

            @Override
            public void onNoBid(String reason) {
                LogUtil.d(TAG, "onNoBid: " + reason);
                listener.onBidFailed(AdError.NO_FILL().appendError(reason));
            }
        });
    }

    public static void notifyWin(BidResponse response, BidWinNotice notice) {
        if (response == null) {
            return;
        }
        Bidder.notifyWin(response.getBid());
    }
}
