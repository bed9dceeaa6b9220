/*
 * Base for banner adapters: subclasses load, expose and destroy the view, and read the line item's
 * banner size converted to pixels.
 */
package com.tornerel.ads.core.custom;

import android.content.Context;
import android.view.View;

import com.tornerel.ads.core.api.model.BannerAdSize;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.ScreenUtil;

public abstract class CustomBanner extends CustomAd {

    protected CustomBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
    }

    protected abstract void loadAd();

    public abstract View getAdView();

    protected abstract void destroy();

    /**
     * The line item's banner width, in px.
     */
    protected int getWidth() {
        // E.g. BANNER_300_250 at density 2.0 gives 600 px wide.
        return ScreenUtil.dp2px(getAdContext(), getBannerAdSize().getWidth());
    }

    protected int getHeight() {
        return ScreenUtil.dp2px(getAdContext(), getBannerAdSize().getHeight());
    }

    private BannerAdSize getBannerAdSize() {
        BannerAdSize size = getAdLineItem().getBannerAdSize();
        // A line item with no size falls back to 320x50.
        return size != null ? size : BannerAdSize.BANNER_320_50;
    }
}
