package com.tornerel.ads.core.api.ad.feedlist;

import com.tornerel.ads.core.custom.CustomFeedList;

import java.util.List;

/**
 * One ad of a feed list, as handed to the host.
 */
public class Feed<T> {
    private final CustomFeedList<T> mFeedList;
    private final T mAd;

    public Feed(CustomFeedList<T> feedList, T ad) {
        mFeedList = feedList;
        mAd = ad;
    }

    public CustomFeedList<T> getFeedList() {
        return mFeedList;
    }

    public T getAd() {
        return mAd;
    }

    /**
     * The first feed that holds this ad, or null when none does.
     */
    public static <T> Feed<T> findFeed(T ad, List<Feed<T>> feeds) {
        for (Feed<T> feed : feeds) {
            if (feed.mAd == ad) {
                return feed;
            }
        }
        return null;
    }
}
