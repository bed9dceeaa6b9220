// Stand-in for the AppLovin SDK (no ad server is reachable here): AppLovinSdk.
package com.applovin.sdk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.nativeAds.AppLovinNativeAdService;

import standin.AdServer;

public final class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    private static final String META_SDK_KEY = "applovin.sdk.key";
    private static AppLovinSdk sInstance;

    private final AppLovinAdService mAdService = new AppLovinAdService();
    private final AppLovinNativeAdService mNativeAdService = new AppLovinNativeAdService();
    private final AppLovinSdkSettings mSettings = new AppLovinSdkSettings();

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private AppLovinSdk() {
    }

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AppLovinSdk();
        }
        return sInstance;
    }

    /**
     * Reads the SDK key from the app's meta-data. Without one, init logs an error and never
     * completes.
     */
    public static void initializeSdk(Context context, final SdkInitializationListener listener) {
        String sdkKey = null;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            sdkKey = info.metaData != null ? info.metaData.getString(META_SDK_KEY) : null;
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "initializeSdk: " + e);
        }
        if (TextUtils.isEmpty(sdkKey)) {
            Log.e(TAG, "No SDK key in the app's meta-data (" + META_SDK_KEY + ")");
            return;
        }
        // Completes without contacting any server, unlike the AppLovin SDK, whose initialization
        // fetches its configuration over the network.
        AdServer.post(() -> listener.onSdkInitialized(new AppLovinSdkConfiguration()));
    }

    public AppLovinAdService getAdService() {
        return mAdService;
    }

    public AppLovinNativeAdService getNativeAdService() {
        return mNativeAdService;
    }

    public AppLovinSdkSettings getSettings() {
        return mSettings;
    }
}
