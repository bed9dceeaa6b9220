// Stand-in for the Facebook Audience Network SDK (no ad server is reachable here): AudienceNetworkAds.
package com.facebook.ads;

import android.content.Context;
import android.util.Log;

import standin.AdServer;

public final class AudienceNetworkAds {
    private static final String TAG = "AudienceNetworkAds";
    private static boolean sInitialized;

    private AudienceNetworkAds() {
    }

    /**
     * The app's id comes from the app itself, so the init always succeeds.
     */
    public static void initialize(Context context) {
        AdServer.post(() -> {
            sInitialized = true;
            Log.d(TAG, "initialized");
        });
    }

    public static boolean isInitialized(Context context) {
        return sInitialized;
    }
}
