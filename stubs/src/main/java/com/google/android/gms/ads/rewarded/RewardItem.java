// Stand-in for the Google Mobile Ads SDK (no ad server is reachable here): RewardItem.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    String getType();

    int getAmount();
}
