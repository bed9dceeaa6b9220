// Stand-in for the Vungle SDK (no ad server is reachable here): Vungle.
package com.vungle.warren;

import android.content.Context;
import android.text.TextUtils;

import com.vungle.warren.error.VungleException;

import standin.AdServer;

public final class Vungle {
    public enum Consent {
        OPTED_IN,
        OPTED_OUT
    }

    private static boolean sInitialized;
    private static Consent sConsent;

    private Vungle() {
    }

    /**
     * Succeeds, posted, with a non-empty app id; otherwise reports an invalid-app-id error.
     */
    public static void init(final String appId, Context context, final InitCallback callback,
                            VungleSettings settings) {
        AdServer.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                callback.onError(new VungleException(VungleException.INCORRECT_DEFAULT_API_KEY));
                return;
            }
            sInitialized = true;
            callback.onSuccess();
        });
    }

    public static boolean isInitialized() {
        return sInitialized;
    }

    public static void updateConsentStatus(Consent status, String consentMessageVersion) {
        sConsent = status;
    }

    public static Consent getConsentStatus() {
        return sConsent;
    }
}
