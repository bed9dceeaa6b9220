package com.tornerel.ads.mediation.helper;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;

public class AppLovinNativeHelper {

    /**
     * The card shows the ad's image (no video player), so the content is a large image.
     */
    public static void fillAdContentInfo(AdContentInfo contentInfo, AppLovinNativeAd ad) {
        contentInfo.setTitle(ad.getTitle());
        contentInfo.setBody(ad.getDescriptionText());
        contentInfo.setAdvertiser(ad.getCaptionText());
        contentInfo.setCallToAction(ad.getCtaText());
        contentInfo.setIconUrl(ad.getIconUrl());
        contentInfo.setImageUrl(ad.getImageUrl());
        contentInfo.setRating(String.valueOf(ad.getStarRating()));
        contentInfo.setContentType(AdContentInfo.ContentType.LARGE_IMAGE);
    }
}
