// Stand-in for the IronSource SDK (no ad server is reachable here): IronSource.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.ViewGroup;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import standin.AdServer;

/**
 * One app key per process. Banners serve the creative put under the app key; demand-only ads the
 * one put under their instance id.
 */
public final class IronSource {
    private static final String TAG = "IronSource";

    public enum AD_UNIT {
        INTERSTITIAL, BANNER, REWARDED_VIDEO
    }

    private static final Set<AD_UNIT> sInitedAdUnits = EnumSet.noneOf(AD_UNIT.class);
    private static final Map<String, Map<String, String>> sLoadedInterstitials = new HashMap<>();
    private static final Map<String, Map<String, String>> sLoadedRewardedVideos = new HashMap<>();
    private static String sAppKey;
    private static boolean sConsent;
    private static Activity sResumedActivity;
    private static ISDemandOnlyInterstitialListener sInterstitialListener;
    private static ISDemandOnlyRewardedVideoListener sRewardedVideoListener;

    private IronSource() {
    }

    /**
     * The activity is ignored in this stub, and init and initISDemandOnly behave alike: both only
     * record the app key and ad units. The SDK instead starts its own initialisation with the
     * activity, in mediation or demand-only mode.
     */
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        initAdUnits(appKey, adUnits);
    }

    public static void initISDemandOnly(Activity activity, String appKey, AD_UNIT... adUnits) {
        initAdUnits(appKey, adUnits);
    }

    private static void initAdUnits(String appKey, AD_UNIT... adUnits) {
        final String units = Arrays.toString(adUnits);
        if (TextUtils.isEmpty(appKey)) {
            AdServer.post(() -> Log.e(TAG, "init " + units + " failed: "
                    + initError().getErrorMessage()));
            return;
        }
        sAppKey = appKey;
        sInitedAdUnits.addAll(Arrays.asList(adUnits));
        AdServer.post(() -> Log.d(TAG, "init " + units + " succeeded"));
    }

    /**
     * Stored only: nothing in this stub reads the value, while the SDK applies the consent to the
     * ads it requests.
     */
    public static void setConsent(boolean consent) {
        sConsent = consent;
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume " + activity.getClass().getSimpleName());
        sResumedActivity = activity;
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause " + activity.getClass().getSimpleName());
        sResumedActivity = null;
    }

    /**
     * The activity last resumed and not paused since, for a test to read.
     */
    public static Activity getResumedActivity() {
        return sResumedActivity;
    }

    public static IronSourceBannerLayout createBanner(Activity activity, ISBannerSize size) {
        return new IronSourceBannerLayout(activity, size);
    }

    /**
     * No creative is put into the layout in this stub. A successful load only sets the loaded flag
     * and calls the listener, while the SDK renders the ad inside the banner.
     */
    public static void loadBanner(final IronSourceBannerLayout banner) {
        AdServer.post(() -> {
            if (banner.mListener == null) {
                return;
            }
            if (!sInitedAdUnits.contains(AD_UNIT.BANNER)) {
                banner.mListener.onBannerAdLoadFailed(initError());
            } else if (AdServer.get(sAppKey) == null) {
                banner.mListener.onBannerAdLoadFailed(noFill());
            } else {
                banner.mLoaded = true;
                banner.mListener.onBannerAdLoaded();
            }
        });
    }

    /**
     * Stops the banner's callbacks and takes it off the screen.
     */
    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.mListener = null;
        banner.mLoaded = false;
        if (banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
    }

    public static void setISDemandOnlyInterstitialListener(ISDemandOnlyInterstitialListener listener) {
        sInterstitialListener = listener;
    }

    public static void setISDemandOnlyRewardedVideoListener(ISDemandOnlyRewardedVideoListener listener) {
        sRewardedVideoListener = listener;
    }

    public static void loadISDemandOnlyInterstitial(final String instanceId) {
        AdServer.post(() -> {
            IronSourceError error = loadError(AD_UNIT.INTERSTITIAL, instanceId);
            if (error != null) {
                sInterstitialListener.onInterstitialAdLoadFailed(instanceId, error);
            } else {
                sLoadedInterstitials.put(instanceId, AdServer.get(instanceId));
                sInterstitialListener.onInterstitialAdReady(instanceId);
            }
        });
    }

    /**
     * Shows the loaded ad: opened, a click if the creative says click=true, closed. Without a
     * loaded ad, or when the creative says show_error=true, the show fails.
     */
    public static void showISDemandOnlyInterstitial(final String instanceId) {
        final Map<String, String> creative = sLoadedInterstitials.remove(instanceId);
        AdServer.post(() -> {
            IronSourceError error = showError(creative);
            if (error != null) {
                sInterstitialListener.onInterstitialAdShowFailed(instanceId, error);
                return;
            }
            // Nothing is drawn on screen here. The SDK shows a full-screen ad, and its callbacks
            // follow what the user does; this stub calls them one after another in a single posted
            // task.
            sInterstitialListener.onInterstitialAdOpened(instanceId);
            if (AdServer.flag(creative, "click")) {
                sInterstitialListener.onInterstitialAdClicked(instanceId);
            }
            sInterstitialListener.onInterstitialAdClosed(instanceId);
        });
    }

    public static void loadISDemandOnlyRewardedVideo(final String instanceId) {
        AdServer.post(() -> {
            IronSourceError error = loadError(AD_UNIT.REWARDED_VIDEO, instanceId);
            if (error != null) {
                sRewardedVideoListener.onRewardedVideoAdLoadFailed(instanceId, error);
            } else {
                sLoadedRewardedVideos.put(instanceId, AdServer.get(instanceId));
                sRewardedVideoListener.onRewardedVideoAdLoadSuccess(instanceId);
            }
        });
    }

    /**
     * Shows the loaded ad: opened, rewarded, a click if the creative says click=true, closed.
     * Without a loaded ad, or when the creative says show_error=true, the show fails.
     */
    public static void showISDemandOnlyRewardedVideo(final String instanceId) {
        final Map<String, String> creative = sLoadedRewardedVideos.remove(instanceId);
        AdServer.post(() -> {
            IronSourceError error = showError(creative);
            if (error != null) {
                sRewardedVideoListener.onRewardedVideoAdShowFailed(instanceId, error);
                return;
            }
            // As with interstitials, no video plays in this stub. Rewarded is reported right after
            // opened, whatever the user does.
            sRewardedVideoListener.onRewardedVideoAdOpened(instanceId);
            sRewardedVideoListener.onRewardedVideoAdRewarded(instanceId);
            if (AdServer.flag(creative, "click")) {
                sRewardedVideoListener.onRewardedVideoAdClicked(instanceId);
            }
            sRewardedVideoListener.onRewardedVideoAdClosed(instanceId);
        });
    }

    private static IronSourceError loadError(AD_UNIT adUnit, String instanceId) {
        if (!sInitedAdUnits.contains(adUnit)) {
            return initError();
        }
        if (TextUtils.isEmpty(instanceId)) {
            return new IronSourceError(IronSourceError.ERROR_CODE_INVALID_REQUEST,
                    "Missing instance id");
        }
        return AdServer.get(instanceId) == null ? noFill() : null;
    }

    private static IronSourceError showError(Map<String, String> creative) {
        if (creative == null) {
            return new IronSourceError(IronSourceError.ERROR_CODE_SHOW_FAILED, "No ad to show");
        }
        if (AdServer.flag(creative, "show_error")) {
            return new IronSourceError(IronSourceError.ERROR_CODE_SHOW_FAILED, "Show failed");
        }
        return null;
    }

    private static IronSourceError initError() {
        return new IronSourceError(IronSourceError.ERROR_CODE_INIT_FAILED,
                "Not initialised: an app key is required");
    }

    private static IronSourceError noFill() {
        return new IronSourceError(IronSourceError.ERROR_CODE_NO_FILL, "No fill");
    }
}
