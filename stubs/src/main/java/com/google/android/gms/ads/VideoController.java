// Stand-in for the Google Mobile Ads SDK (no ad server is reachable here): VideoController.
package com.google.android.gms.ads;

public final class VideoController {
    private final boolean mHasVideoContent;

    public VideoController(boolean hasVideoContent) {
        mHasVideoContent = hasVideoContent;
    }

    public boolean hasVideoContent() {
        return mHasVideoContent;
    }
}
