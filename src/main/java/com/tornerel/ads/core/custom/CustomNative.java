/*
 * Base for single native adapters: after loading, the host reads the assets as NativeData and has
 * the adapter fill its layout.
 */
package com.tornerel.ads.core.custom;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.NativeData;

public abstract class CustomNative extends CustomAd {

    protected CustomNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    protected abstract void loadAd();

    /**
     * UNKNOWN unless a subclass says which kind of ad it loaded.
     */
    protected FeedType getFeedType() {
        return FeedType.UNKNOWN;
    }

    protected abstract NativeData getNativeData();

    /**
     * Fills the host's layout with the loaded ad and returns the view to attach.
     */
    protected abstract View getAdView(NativeAdLayout nativeAdLayout);

    protected abstract void destroy();
}
