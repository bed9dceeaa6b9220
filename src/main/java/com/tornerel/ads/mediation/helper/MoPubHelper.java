package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.text.TextUtils;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.nativeads.NativeErrorCode;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shared by the MoPub adapters. Init state is static, so the SDK is initialised once per process,
 * with the ad unit id of the first adapter that asks.
 */
public class MoPubHelper {
    private static final String TAG = "MoPubHelper";
    private static final String KEY_AD_UNIT_ID = "ad_unit_id";
    private static boolean sIsIniting;
    private static List<SdkInitializationListener> sInitListenerList;

    public static String getAdUnitId(Map<String, String> serverExtras) {
        String adUnitId = serverExtras.get(KEY_AD_UNIT_ID);

        LogUtil.d(TAG, KEY_AD_UNIT_ID + ": " + adUnitId);

        return adUnitId;
    }

    /**
     * Calls made while init is pending or done return at once. An empty ad unit id returns
     * without setting the flag.
     */
    public static synchronized void init(Context context, String adUnitId) {
        if (sIsIniting || MoPub.isSdkInitialized()) {
            return;
        }

        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        sIsIniting = true;

        SdkConfiguration configuration = new SdkConfiguration.Builder(adUnitId).build();
        MoPub.initializeSdk(context, configuration, new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                sIsIniting = false;
                LogUtil.d(TAG, "onInitializationFinished");
                // The consent manager exists only once the SDK has initialised.
                updateConsent();
                reportInitFinished();
            }
        });
    }

    /**
     * Consent follows the TorneRel GDPR flag. Before init there is no consent manager, and this
     * does nothing; init pushes it once done.
     */
    public static void updateConsent() {
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        if (personalInfoManager == null) {
            return;
        }
        if (TorneRelAds.getDefault().isGdprConsent()) {
            personalInfoManager.grantConsent();
        } else {
            personalInfoManager.revokeConsent();
        }
    }

    /**
     * If the SDK has initialised, the listener runs at once on the caller's thread. Otherwise it
     * is queued until init finishes.
     */
    public static synchronized void registerInitListener(SdkInitializationListener listener) {
        if (listener == null) {
            return;
        }

        if (MoPub.isSdkInitialized()) {
            listener.onInitializationFinished();
            return;
        }

        if (sInitListenerList == null) {
            sInitListenerList = new ArrayList<>();
        }

        if (!sInitListenerList.contains(listener)) {
            sInitListenerList.add(listener);
        }
    }

    private static synchronized void reportInitFinished() {
        if (sInitListenerList == null || sInitListenerList.isEmpty()) {
            return;
        }

        // Each listener runs once; the list is then cleared so no listener is called twice.
        for (SdkInitializationListener listener : sInitListenerList) {
            listener.onInitializationFinished();
        }
        sInitListenerList.clear();
    }

    /**
     * Maps the SDK's error onto TorneRel categories and appends its name and message.
     */
    public static AdError getAdError(MoPubErrorCode errorCode) {
        AdError error;
        switch (errorCode) {
            case NO_FILL:
                error = AdError.NO_FILL();
                break;
            case NO_CONNECTION:
            case NETWORK_TIMEOUT:
                error = AdError.NETWORK_ERROR();
                break;
            case MISSING_AD_UNIT_ID:
                error = AdError.INVALID_REQUEST();
                break;
            default:
                error = AdError.INTERNAL_ERROR();
        }
        return error.appendError("[" + errorCode.name() + "] " + errorCode);
    }

    public static AdError getAdError(NativeErrorCode errorCode) {
        AdError error;
        switch (errorCode) {
            case NETWORK_NO_FILL:
                error = AdError.NO_FILL();
                break;
            case CONNECTION_ERROR:
            case NETWORK_TIMEOUT:
                error = AdError.NETWORK_ERROR();
                break;
            case INVALID_REQUEST_URL:
                error = AdError.INVALID_REQUEST();
                break;
            default:
                error = AdError.INTERNAL_ERROR();
        }
        return error.appendError("[" + errorCode.name() + "] " + errorCode);
    }
}
