// Stand-in for the Google Mobile Ads SDK (no ad server is reachable here): MobileAds.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private static boolean sAppMuted;

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static void setAppMuted(boolean muted) {
        sAppMuted = muted;
    }

    public static boolean isAppMuted() {
        return sAppMuted;
    }
}
