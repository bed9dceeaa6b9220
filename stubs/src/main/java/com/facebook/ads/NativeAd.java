// Stand-in for the Facebook Audience Network SDK (no ad server is reachable here): NativeAd.
package com.facebook.ads;

import android.content.Context;

import java.util.Map;

import standin.AdServer;

public class NativeAd extends NativeAdBase {
    public enum AdCreativeType {
        IMAGE,
        VIDEO,
        CAROUSEL,
        UNKNOWN
    }

    public NativeAd(Context context, String placementId) {
        super(placementId);
    }

    NativeAd(Map<String, String> creative, boolean invalidated) {
        super(creative, invalidated);
    }

    public void setAdListener(NativeAdListener listener) {
        mListener = listener;
    }

    /**
     * This stub picks only VIDEO or IMAGE, from the creative's video flag, never CAROUSEL or
     * UNKNOWN.
     */
    public AdCreativeType getAdCreativeType() {
        return AdServer.flag(mCreative, "video") ? AdCreativeType.VIDEO : AdCreativeType.IMAGE;
    }
}
