// Stand-in for the MoPub SDK (no ad server is reachable here): MoPubStaticNativeAdRenderer.
package com.mopub.nativeads;

public class MoPubStaticNativeAdRenderer implements MoPubAdRenderer {
    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
    }
}
