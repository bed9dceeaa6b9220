// Stand-in for the Google Mobile Ads SDK (no ad server is reachable here): RewardedAd.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;

import java.util.Map;

import standin.AdServer;

public final class RewardedAd {
    private final String mAdUnitId;
    private Map<String, String> mCreative;
    private boolean mLoaded;

    public RewardedAd(Context context, String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void loadAd(PublisherAdRequest request, final RewardedAdLoadCallback callback) {
        final Map<String, String> creative = TextUtils.isEmpty(mAdUnitId) ? null : AdServer.get(mAdUnitId);
        final int error = TextUtils.isEmpty(mAdUnitId) ? AdRequest.ERROR_CODE_INVALID_REQUEST
                : AdRequest.ERROR_CODE_NO_FILL;
        AdServer.post(() -> {
            if (creative == null) {
                callback.onRewardedAdFailedToLoad(error);
                return;
            }
            mCreative = creative;
            mLoaded = true;
            callback.onRewardedAdLoaded();
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    public void show(Activity activity, final RewardedAdCallback callback) {
        if (!mLoaded) {
            AdServer.post(() -> callback.onRewardedAdFailedToShow(AdRequest.ERROR_CODE_INTERNAL_ERROR));
            return;
        }
        mLoaded = false;
        String type = mCreative.get("reward_type");
        String amount = mCreative.get("reward_amount");
        final RewardItem reward = new Item(type == null ? "" : type, amount == null ? 0 : Integer.parseInt(amount));
        // Nothing is shown in this stub, and the activity is not used. Opened, reward and closed
        // run back to back in one posted task, whereas the SDK opens a full-screen ad with the
        // activity and calls them as the user watches and closes it.
        AdServer.post(() -> {
            callback.onRewardedAdOpened();
            callback.onUserEarnedReward(reward);
            callback.onRewardedAdClosed();
        });
    }

    private static final class Item implements RewardItem {
        private final String mType;
        private final int mAmount;

        Item(String type, int amount) {
            mType = type;
            mAmount = amount;
        }

        @Override
        public String getType() {
            return mType;
        }

        @Override
        public int getAmount() {
            return mAmount;
        }
    }
}
