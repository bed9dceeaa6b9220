// Stand-in for the MoPub SDK (no ad server is reachable here): MoPub.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.mopub.common.privacy.PersonalInfoManager;

import standin.AdServer;

public final class MoPub {
    private static boolean sSdkInitialized;
    private static PersonalInfoManager sPersonalInfoManager;
    private static String sLastLifecycleEvent;

    private MoPub() {
    }

    /**
     * Initialises once the SDK is given a non-empty ad unit id; otherwise logs the error and
     * never calls the listener.
     */
    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     final SdkInitializationListener listener) {
        if (TextUtils.isEmpty(configuration.getAdUnitId())) {
            Log.e("MoPub", "initializeSdk: an ad unit id is required");
            return;
        }
        AdServer.post(() -> {
            sSdkInitialized = true;
            if (sPersonalInfoManager == null) {
                sPersonalInfoManager = new PersonalInfoManager();
            }
            if (listener != null) {
                listener.onInitializationFinished();
            }
        });
    }

    public static boolean isSdkInitialized() {
        return sSdkInitialized;
    }

    /**
     * Null until the SDK has initialised.
     */
    public static PersonalInfoManager getPersonalInformationManager() {
        return sPersonalInfoManager;
    }

    /**
     * The last activity event handed to the SDK, e.g. "onResume".
     */
    public static String getLastLifecycleEvent() {
        return sLastLifecycleEvent;
    }

    public static void onCreate(Activity activity) {
        sLastLifecycleEvent = "onCreate";
    }

    public static void onStart(Activity activity) {
        sLastLifecycleEvent = "onStart";
    }

    public static void onResume(Activity activity) {
        sLastLifecycleEvent = "onResume";
    }

    public static void onPause(Activity activity) {
        sLastLifecycleEvent = "onPause";
    }

    public static void onStop(Activity activity) {
        sLastLifecycleEvent = "onStop";
    }

    public static void onRestart(Activity activity) {
        sLastLifecycleEvent = "onRestart";
    }

    public static void onDestroy(Activity activity) {
        sLastLifecycleEvent = "onDestroy";
    }

    public static void onBackPressed(Activity activity) {
        sLastLifecycleEvent = "onBackPressed";
    }
}
