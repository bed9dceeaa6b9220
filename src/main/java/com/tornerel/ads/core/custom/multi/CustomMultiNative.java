/*
 * Delegates a native ad to a mode object that subclasses build in createNative. The mode is
 * created on the first hook and only once, even when creation returns null, and it gets this
 * adapter's config at that moment, so a later config does not reach it. With no mode, load and
 * bidding report an unknown-mode error through this adapter's listeners, readiness is false and
 * the data and view hooks return null.
 */
package com.tornerel.ads.core.custom.multi;

import android.content.Context;
import android.view.View;

import androidx.annotation.Nullable;

import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.NativeData;
import com.tornerel.ads.core.custom.CustomNative;
import com.tornerel.ads.core.custom.base.BaseNative;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

/**
 * A native adapter whose network has several modes. The mode's BaseNative is created once, on
 * the first hook, and every hook is forwarded to it.
 */
public abstract class CustomMultiNative extends CustomNative {
    private BaseNative mNative;
    /**
     * Kept apart from the null check so a null result is not retried on each hook.
     */
    private boolean mNativeCreated;

    protected CustomMultiNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    /**
     * @return null for an unknown mode
     */
    protected abstract @Nullable BaseNative createNative(Context context, ILineItem lineItem);

    private BaseNative getNative() {
        if (!mNativeCreated) {
            mNativeCreated = true;
            mNative = createNative(getAdContext(), getAdLineItem());
            if (mNative != null) {
                // Shares the config object held at creation; a later setAdConfig on this adapter
                // replaces only its own reference.
                mNative.setAdConfig(getAdConfig());
            }
        }
        return mNative;
    }

    private static AdError getUnknownModeError() {
        return AdError.INVALID_REQUEST().appendError("Unknown Native Mode");
    }

    @Override
    protected void headerBidding() {
        if (getNative() != null) {
            getNative().headerBidding();
        } else {
            // Fails the bid through this adapter's proxy so the host still gets an answer.
            getHeaderBiddingListener().onBidFailed(getUnknownModeError());
        }
    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice notice) {
        if (getNative() != null) {
            getNative().notifyHeaderBiddingWin(notice);
        }
    }

    @Override
    protected void loadAd() {
        if (getNative() != null) {
            getNative().loadAd();
        } else {
            // Goes through this adapter's proxy, so its loaded flag is cleared before the host
            // hears.
            getAdListener().onAdFailedToLoad(getUnknownModeError());
        }
    }

    @Override
    protected boolean isReady() {
        // Uses the mode's readiness, not this adapter's own loaded flag.
        return getNative() != null && getNative().isReady();
    }

    @Override
    protected FeedType getFeedType() {
        // UNKNOWN when there is no mode.
        return getNative() != null ? getNative().getFeedType() : FeedType.UNKNOWN;
    }

    @Override
    protected NativeData getNativeData() {
        return getNative() != null ? getNative().getNativeData() : null;
    }

    @Override
    protected View getAdView(NativeAdLayout nativeAdLayout) {
        return getNative() != null ? getNative().getAdView(nativeAdLayout) : null;
    }

    @Override
    protected void destroy() {
        if (getNative() != null) {
            getNative().destroy();
        }
    }
}
