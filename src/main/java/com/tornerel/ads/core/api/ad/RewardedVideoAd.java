/*
 * A rewarded-video interface with no methods of its own; it holds RewardItem, an immutable pair of
 * a reward's type and amount.
 */
package com.tornerel.ads.core.api.ad;

public interface RewardedVideoAd {

    class RewardItem {
        private final String mType;
        private final int mAmount;

        public RewardItem(String type, int amount) {
            mType = type;
            mAmount = amount;
        }

        public String getType() {
            return mType;
        }

        public int getAmount() {
            return mAmount;
        }

        @Override
        public String toString() {
            return "RewardItem{" + mType + ", " + mAmount + "}";
        }
    }
}
