/*
 * Base for one mode of a multi-mode feed list. Its constructor installs the feed and bidding
 * listeners it is given, so the events it reports go through its own proxy to those listeners.
 * Every hook is public and abstract, because the owner sits in another package and must call them
 * on this object.
 */
package com.tornerel.ads.core.custom.base;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.CustomAd;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

import java.util.List;

/**
 * One mode of a multi feed list. CustomMultiFeedList creates it and forwards every hook; its
 * feeds name the multi feed list.
 */
public abstract class BaseFeedList<T> extends CustomAd {

    public BaseFeedList(Context context, ILineItem lineItem, FeedAdListener feedAdListener,
                        HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem);
        setFeedAdListener(feedAdListener);
        setHeaderBiddingListener(headerBiddingListener);
    }

    /**
     * Public, since a protected member of CustomAd could not be called on this object from the
     * owner.
     */
    @Override
    public abstract void headerBidding();

    @Override
    public abstract void notifyHeaderBiddingWin(BidWinNotice notice);

    /**
     * Takes the count as an argument because this class keeps none; the owner passes its getCount.
     */
    public abstract void loadAd(int count);

    /**
     * Abstract, so each mode decides readiness instead of using the inherited loaded flag.
     */
    @Override
    public abstract boolean isReady();

    /**
     * Takes the owning list so the feeds it builds refer to it.
     */
    public abstract List<Feed<T>> getFeedList(CustomFeedList<T> customFeedList);

    public abstract FeedType getFeedType(@NonNull T ad);

    public abstract FeedData getFeedData(T ad);

    public abstract View getView(@NonNull T ad, FeedType type, NativeAdLayout layout);

    public abstract void destroy();
}
