/*
 * Base for one mode of a multi-mode native adapter. Its constructor installs the ad and bidding
 * listeners it is given, so events it reports pass through its own proxy to them. Every hook is
 * public and abstract, because the owner sits in another package and calls them on this object.
 */
package com.tornerel.ads.core.custom.base;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.NativeData;
import com.tornerel.ads.core.custom.CustomAd;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

/**
 * One mode of a multi native adapter. CustomMultiNative creates it and forwards every hook.
 */
public abstract class BaseNative extends CustomAd {

    public BaseNative(Context context, ILineItem lineItem, AdListener adListener,
                      HeaderBiddingListener headerBiddingListener) {
        super(context, lineItem);
        setAdListener(adListener);
        setHeaderBiddingListener(headerBiddingListener);
    }

    @Override
    public abstract void headerBidding();

    @Override
    public abstract void notifyHeaderBiddingWin(BidWinNotice notice);

    public abstract void loadAd();

    /**
     * Abstract, so each mode decides readiness instead of using the inherited loaded flag.
     */
    @Override
    public abstract boolean isReady();

    public abstract FeedType getFeedType();

    /**
     * Public, since a protected member of CustomAd could not be called on this object from the
     * owner.
     */
    public abstract NativeData getNativeData();

    public abstract View getAdView(NativeAdLayout nativeAdLayout);

    public abstract void destroy();
}
