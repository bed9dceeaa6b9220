package com.tornerel.ads.core.api.listener;

import com.tornerel.ads.core.api.ad.feedlist.Feed;

/**
 * Feed list events. The feed is null when the network cannot tell which ad the event belongs to.
 */
public interface FeedAdListener {
    void onAdLoaded();

    void onAdFailedToLoad(AdError error);

    void onAdShown(Feed<?> feed);

    void onAdClicked(Feed<?> feed);

    void onAdClosed(Feed<?> feed);
}
