// Stand-in for the Facebook Audience Network SDK (no ad server is reachable here): NativeBannerAd.
package com.facebook.ads;

import android.content.Context;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(placementId);
    }
}
