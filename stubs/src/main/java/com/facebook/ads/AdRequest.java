// Stand-in for the Facebook Audience Network SDK (no ad server is reachable here): the ad request.
package com.facebook.ads;

import android.text.TextUtils;

import java.util.Map;

import standin.AdServer;

/**
 * Asks the stand-in ad server for the creative of a placement id or a bid's payload.
 */
final class AdRequest {
    interface Callback {
        void onCreative(Map<String, String> creative);
    }

    private AdRequest() {
    }

    static Map<String, String> find(String id) {
        return TextUtils.isEmpty(id) ? null : AdServer.get(id);
    }

    /**
     * The error for an id that found no creative.
     */
    static AdError error(String id) {
        return TextUtils.isEmpty(id)
                ? new AdError(AdError.INVALID_REQUEST_ERROR_CODE, "Invalid placement id")
                : new AdError(AdError.NO_FILL_ERROR_CODE, "No fill");
    }

    /**
     * Posts onAdLoaded, after handing the creative to the ad, or onError.
     */
    static void load(final Ad ad, final String id, final AdListener listener,
                     final Callback callback) {
        final Map<String, String> creative = find(id);
        AdServer.post(() -> {
            if (creative == null) {
                listener.onError(ad, error(id));
                return;
            }
            callback.onCreative(creative);
            listener.onAdLoaded(ad);
        });
    }
}
