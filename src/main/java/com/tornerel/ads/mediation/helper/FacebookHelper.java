package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.content.pm.PackageManager;

import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.mediation.networkconfig.FacebookGlobalConfig;

import java.util.Map;

/**
 * Shared by the Facebook adapters. Init state is static, so the SDK is initialised once per
 * process.
 */
public class FacebookHelper {
    private static final String TAG = "FacebookHelper";
    private static final String KEY_PLACEMENT_ID = "placement_id";
    private static final String KEY_NATIVE_MODE = "native_mode";
    private static final String KEY_FEED_LIST_MODE = "feed_list_mode";
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static boolean sIniting;

    /**
     * Hands the global config's test devices to the SDK on every call, since devices can be added
     * to that config after it is built; the SDK itself is initialised once.
     */
    public static synchronized void init(Context context) {
        FacebookGlobalConfig config =
                TorneRelAds.getDefault().getGlobalNetworkConfig(FacebookGlobalConfig.class);
        if (config != null) {
            for (String testDevice : config.getTestDevice()) {
                AdSettings.addTestDevice(testDevice);
            }
        }
        if (sIniting || AudienceNetworkAds.isInitialized(context)) {
            return;
        }
        sIniting = true;
        AudienceNetworkAds.initialize(context.getApplicationContext());
    }

    public static boolean hasFacebookInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(FACEBOOK_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static AdError getFacebookNotInstalledError() {
        return AdError.INVALID_REQUEST().appendError("Facebook App Not Installed");
    }

    public static String getPlacementId(Map<String, String> serverExtras) {
        String placementId = serverExtras.get(KEY_PLACEMENT_ID);

        LogUtil.d(TAG, KEY_PLACEMENT_ID + ": " + placementId);

        return placementId;
    }

    /**
     * 0: normal native, 1: native banner, 2: instream video. 0 when absent.
     */
    public static int getNativeMode(Map<String, String> serverExtras) {
        return getMode(serverExtras, KEY_NATIVE_MODE);
    }

    /**
     * 0: native, 1: native banner, 2: instream video. 0 when absent.
     */
    public static int getFeedListMode(Map<String, String> serverExtras) {
        return getMode(serverExtras, KEY_FEED_LIST_MODE);
    }

    private static int getMode(Map<String, String> serverExtras, String key) {
        String mode = serverExtras.get(key);

        LogUtil.d(TAG, key + ": " + mode);

        return mode != null ? Integer.parseInt(mode) : 0;
    }

    /**
     * Maps the SDK's error codes onto TorneRel categories and appends the raw code and message.
     * A null error gives an internal error.
     */
    public static AdError getAdError(com.facebook.ads.AdError adError) {
        if (adError == null) {
            return AdError.INTERNAL_ERROR().appendError("Facebook AdError Is Null");
        }
        AdError error;
        switch (adError.getErrorCode()) {
            case com.facebook.ads.AdError.NETWORK_ERROR_CODE:
                error = AdError.NETWORK_ERROR();
                break;
            case com.facebook.ads.AdError.NO_FILL_ERROR_CODE:
                error = AdError.NO_FILL();
                break;
            case com.facebook.ads.AdError.INVALID_REQUEST_ERROR_CODE:
                error = AdError.INVALID_REQUEST();
                break;
            default:
                error = AdError.INTERNAL_ERROR();
        }
        return error.appendError(adError.getErrorCode(), adError.getErrorMessage());
    }
}
