// Stand-in for the AppLovin SDK (no ad server is reachable here): the ad that the SDK loaded.
package com.applovin.sdk;

import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import standin.AdServer;

/**
 * A loaded ad: the creative that the stand-in ad server served for a zone, size or ad token.
 */
public final class ServedAd implements AppLovinAd {
    private final Map<String, String> mCreative;

    private ServedAd(Map<String, String> creative) {
        mCreative = creative;
    }

    public Map<String, String> getCreative() {
        return mCreative;
    }

    /**
     * Serves the creative registered for the id: none gives NO_FILL, an empty id invalidCode.
     */
    public static void load(String id, int invalidCode, final AppLovinAdLoadListener listener) {
        Log.d("AppLovinAdService", "load " + id);
        final Map<String, String> creative = TextUtils.isEmpty(id) ? null : AdServer.get(id);
        final int error = TextUtils.isEmpty(id) ? invalidCode : AppLovinErrorCodes.NO_FILL;
        AdServer.post(() -> {
            if (creative == null) {
                listener.failedToReceiveAd(error);
            } else {
                listener.adReceived(new ServedAd(creative));
            }
        });
    }
}
