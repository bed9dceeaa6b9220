/*
 * Shared state and helpers for the AppLovin adapters: SDK start-up, a queue of callers waiting for
 * it, the zone id lookup, consent, mute and error mapping. init pushes consent and then starts the
 * SDK. The SDK's callback sets the flags and runs the queued listeners. Adapters that need the SDK
 * call registerInitListener, which runs the listener at once when the SDK is ready and queues it
 * otherwise. Init and listener methods are synchronized on the class.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shared by the AppLovin adapters. Init state is static, so the SDK is initialised once per
 * process. The SDK reads its key from the app's meta-data; without it, init is not started.
 */
public class AppLovinHelper {
    private static final String TAG = "AppLovinHelper";
    private static final String KEY_ZONE_ID = "zone_id";
    private static final String META_SDK_KEY = "applovin.sdk.key";
    /**
     * True from the start of init until its callback; stops a second start meanwhile.
     */
    private static boolean sIsIniting;
    /**
     * Set only by the SDK callback and never cleared here.
     */
    private static boolean sInitialized;
    /**
     * Created when the first listener is queued; null until then.
     */
    private static List<SdkInitializationListener> sInitListenerList;

    public interface SdkInitializationListener {
        void onSdkInitialized();
    }

    public static String getZoneId(Map<String, String> serverExtras) {
        // Null when the extras have no zone_id entry.
        String zoneId = serverExtras.get(KEY_ZONE_ID);

        LogUtil.d(TAG, KEY_ZONE_ID + ": " + zoneId);

        return zoneId;
    }

    public static synchronized void init(Context context) {
        // A call during or after init does nothing; queued listeners are still run when init
        // completes.
        if (sIsIniting || sInitialized) {
            return;
        }

        // Without the key nothing starts and both flags stay false, so a later call tries again
        // and queued listeners keep waiting.
        if (!hasAppLovinKeyMetaData(context)) {
            return;
        }
        sIsIniting = true;

        // Consent is pushed before the SDK initialises.
        setGdprConsent(context);

        // The SDK gets the application context, not the caller's.
        AppLovinSdk.initializeSdk(context.getApplicationContext(),
                new AppLovinSdk.SdkInitializationListener() {
                    @Override
                    public void onSdkInitialized(AppLovinSdkConfiguration configuration) {
                        LogUtil.d(TAG, "init onSdkInitialized");
                        // Flags are set before listeners run, so a listener registering from
                        // inside one runs at once instead of being queued.
                        sIsIniting = false;
                        sInitialized = true;
                        reportInitFinished();
                    }
                });
    }

    public static boolean hasAppLovinKeyMetaData(Context context) {
        String sdkKey = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle counts as no key.
            sdkKey = info.metaData != null ? info.metaData.getString(META_SDK_KEY) : null;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "hasAppLovinKeyMetaData: " + e);
        }
        // An absent or empty key gives false; a failed package lookup is logged and also gives
        // false.
        return !TextUtils.isEmpty(sdkKey);
    }

    public static AdError getAppLovinKeyNotSetError() {
        return AdError.INVALID_REQUEST().appendError("SDK Key Not Set In Meta-Data: " + META_SDK_KEY);
    }

    public static void setGdprConsent(Context context) {
        // Reads the host's current consent value at each call.
        AppLovinPrivacySettings.setHasUserConsent(TorneRelAds.getDefault().isGdprConsent(), context);
    }

    public static void setMuted(String tag, Context context, boolean muted) {
        LogUtil.d(tag, "setMuted: " + muted);
        AppLovinSdk.getInstance(context).getSettings().setMuted(muted);
    }

    /**
     * Maps AppLovin's error codes onto TorneRel categories and appends the raw code.
     */
    public static AdError getAdError(int errorCode) {
        AdError error;
        switch (errorCode) {
            case AppLovinErrorCodes.NO_FILL:
                error = AdError.NO_FILL();
                break;
            case AppLovinErrorCodes.INVALID_ZONE:
            case AppLovinErrorCodes.INVALID_AD_TOKEN:
                error = AdError.INVALID_REQUEST();
                break;
            case AppLovinErrorCodes.NO_NETWORK:
            case AppLovinErrorCodes.FETCH_AD_TIMEOUT:
                error = AdError.NETWORK_ERROR();
                break;
            default:
                error = AdError.INTERNAL_ERROR();
        }
        // E.g. INVALID_AD_TOKEN becomes INVALID_REQUEST with the code appended; any unlisted code
        // becomes INTERNAL_ERROR.
        return error.appendError(errorCode, "AppLovin Ad Error");
    }

    private static synchronized void reportInitFinished() {
        // Nothing queued, nothing to do.
        if (sInitListenerList == null || sInitListenerList.isEmpty()) {
            return;
        }

        // Each listener runs once; the list is then cleared so no listener is called twice.
        List<SdkInitializationListener> listeners = new ArrayList<>(sInitListenerList);
        // The loop walks a copy, so a change to the queue while listeners run cannot disturb it.
        sInitListenerList.clear();
        for (SdkInitializationListener listener : listeners) {
            listener.onSdkInitialized();
        }
    }

    /**
     * If the SDK is already initialised, the listener runs at once on the caller's thread.
     * Otherwise it is queued until init succeeds.
     */
    public static synchronized void registerInitListener(SdkInitializationListener listener) {
        if (listener == null) {
            return;
        }

        if (sInitialized) {
            // Runs while the class lock is held, on the caller's thread.
            listener.onSdkInitialized();
            return;
        }

        if (sInitListenerList == null) {
            sInitListenerList = new ArrayList<>();
        }

        // An equal listener already queued is not added again.
        if (!sInitListenerList.contains(listener)) {
            sInitListenerList.add(listener);
        }
    }
}
