/*
 * Delegates a feed list to a mode object that subclasses build in createFeedList. The mode is
 * created on the first hook and only once, even when creation returns null. It gets this adapter's
 * config at that moment, so a config set afterwards does not reach it. With no mode, load and
 * bidding report an unknown-mode error through this adapter's listeners, readiness is false, the
 * list is empty and the data and view hooks return null.
 */
package com.tornerel.ads.core.custom.multi;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.core.custom.base.BaseFeedList;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

import java.util.ArrayList;
import java.util.List;

/**
 * A feed list whose network has several modes. The mode's BaseFeedList is created once, on the
 * first hook, and every hook is forwarded to it.
 */
public abstract class CustomMultiFeedList<T> extends CustomFeedList<T> {
    private BaseFeedList<T> mFeedList;
    /**
     * Kept apart from the null check so a null result is not retried on each hook.
     */
    private boolean mFeedListCreated;

    protected CustomMultiFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    /**
     * @return null for an unknown mode
     */
    @SuppressWarnings("rawtypes")
    protected abstract @Nullable BaseFeedList createFeedList(Context context, ILineItem lineItem);

    @SuppressWarnings("unchecked")
    private BaseFeedList<T> getBaseFeedList() {
        if (!mFeedListCreated) {
            mFeedListCreated = true;
            mFeedList = createFeedList(getAdContext(), getAdLineItem());
            if (mFeedList != null) {
                // Shares the config object held at creation; a later setAdConfig on this adapter
                // replaces only its own reference.
                mFeedList.setAdConfig(getAdConfig());
            }
        }
        return mFeedList;
    }

    private static AdError getUnknownModeError() {
        return AdError.INVALID_REQUEST().appendError("Unknown Feed List Mode");
    }

    @Override
    protected void headerBidding() {
        if (getBaseFeedList() != null) {
            getBaseFeedList().headerBidding();
        } else {
            // Fails the bid through this adapter's proxy so the host still gets an answer.
            getHeaderBiddingListener().onBidFailed(getUnknownModeError());
        }
    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice notice) {
        // With no mode, the win is dropped.
        if (getBaseFeedList() != null) {
            getBaseFeedList().notifyHeaderBiddingWin(notice);
        }
    }

    @Override
    protected void loadAd() {
        if (getBaseFeedList() != null) {
            // The count is read at load time, so setCount must come before loadAd.
            getBaseFeedList().loadAd(getCount());
        } else {
            // Goes through this adapter's proxy, which clears its loaded flag before the host
            // hears.
            getFeedAdListener().onAdFailedToLoad(getUnknownModeError());
        }
    }

    @Override
    protected boolean isReady() {
        // Uses the mode's readiness, not this adapter's own loaded flag.
        return getBaseFeedList() != null && getBaseFeedList().isReady();
    }

    @Override
    public List<Feed<T>> getFeedList() {
        // An empty list when there is no mode.
        return getBaseFeedList() != null ? getBaseFeedList().getFeedList(this) : new ArrayList<>();
    }

    @Override
    public FeedType getFeedType(@NonNull T ad) {
        return getBaseFeedList() != null ? getBaseFeedList().getFeedType(ad) : FeedType.UNKNOWN;
    }

    @Override
    protected FeedData getFeedData(T ad) {
        return getBaseFeedList() != null ? getBaseFeedList().getFeedData(ad) : null;
    }

    @Override
    protected View getView(@NonNull T ad, FeedType type, NativeAdLayout layout) {
        return getBaseFeedList() != null ? getBaseFeedList().getView(ad, type, layout) : null;
    }

    @Override
    protected void destroy() {
        if (getBaseFeedList() != null) {
            getBaseFeedList().destroy();
        }
    }
}
