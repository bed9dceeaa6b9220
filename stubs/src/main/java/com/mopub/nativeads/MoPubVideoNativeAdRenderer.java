// Stand-in for the MoPub SDK (no ad server is reachable here): MoPubVideoNativeAdRenderer.
package com.mopub.nativeads;

public class MoPubVideoNativeAdRenderer implements MoPubAdRenderer {
    public MoPubVideoNativeAdRenderer(MediaViewBinder mediaViewBinder) {
    }
}
