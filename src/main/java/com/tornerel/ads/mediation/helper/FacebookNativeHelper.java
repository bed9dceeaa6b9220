package com.tornerel.ads.mediation.helper;

import android.view.View;

import com.facebook.ads.NativeAdBase;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;

/**
 * Shared by the Facebook native adapters and feed lists.
 */
public class FacebookNativeHelper {

    /**
     * @param adMode 0: native, 1: native banner
     */
    public static void fillAdContentInfo(AdContentInfo contentInfo, NativeAdBase ad, int adMode) {
        contentInfo.setTitle(ad.getAdHeadline());
        contentInfo.setBody(ad.getAdBodyText());
        contentInfo.setAdvertiser(ad.getAdvertiserName());
        contentInfo.setCallToAction(ad.getAdCallToAction());
        contentInfo.setAdMode(adMode);
    }

    /**
     * Fills the host's layout with the ad and registers its root and views with the SDK, which
     * then reports the impression and the clicks. Returns the root.
     */
    public static View fillNativeAdLayout(NativeAdBase ad, NativeAdLayout layout) {
        layout.setTitle(ad.getAdHeadline());
        layout.setBody(ad.getAdBodyText());
        layout.setAdvertiser(ad.getAdvertiserName());
        layout.setCallToAction(ad.getAdCallToAction());
        ad.registerViewForInteraction(layout.getRootLayout(), layout.getInteractiveViewList());
        return layout.getRootLayout();
    }
}
