package com.tornerel.ads.mediation.helper;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;
import com.tornerel.ads.core.api.ad.lifecycle.SimpleLifecycleListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.EnumSet;
import java.util.Map;
import java.util.Set;

/**
 * Init state is static and kept per ad unit, since IronSource is initialised once for each ad
 * unit in the process. The SDK's init reports no result, so an ad unit counts as inited once its
 * init has been called with an app key.
 */
public class IronSourceHelper {
    private static final String TAG = "IronSourceHelper";
    private static final String KEY_APP_KEY = "app_key";
    private static final String KEY_INSTANCE_ID = "instance_id";
    private static final Set<IronSource.AD_UNIT> sInitedAdUnits =
            EnumSet.noneOf(IronSource.AD_UNIT.class);

    public static String getAppKey(Map<String, String> serverExtras) {
        String appKey = serverExtras.get(KEY_APP_KEY);

        LogUtil.d(TAG, KEY_APP_KEY + ": " + appKey);

        return appKey;
    }

    public static String getInstanceId(Map<String, String> serverExtras) {
        String instanceId = serverExtras.get(KEY_INSTANCE_ID);

        LogUtil.d(TAG, KEY_INSTANCE_ID + ": " + instanceId);

        return instanceId;
    }

    /**
     * Inits the ad unit for mediation, once. An empty app key returns without marking it, so a
     * later call with a key can init it.
     */
    public static synchronized void init(Activity activity, String appKey,
                                         IronSource.AD_UNIT adUnit) {
        if (sInitedAdUnits.contains(adUnit) || TextUtils.isEmpty(appKey)) {
            return;
        }
        sInitedAdUnits.add(adUnit);
        // Consent is pushed before init.
        setConsent();
        IronSource.init(activity, appKey, adUnit);
    }

    /**
     * Inits the ad unit for demand-only ads, once, as init does.
     */
    public static synchronized void initISDemandOnly(Activity activity, String appKey,
                                                     IronSource.AD_UNIT adUnit) {
        if (sInitedAdUnits.contains(adUnit) || TextUtils.isEmpty(appKey)) {
            return;
        }
        sInitedAdUnits.add(adUnit);
        setConsent();
        IronSource.initISDemandOnly(activity, appKey, adUnit);
    }

    public static void setConsent() {
        IronSource.setConsent(TorneRelAds.getDefault().isGdprConsent());
    }

    /**
     * Forwards the activity's resume and pause to IronSource. A null context, as an adapter built
     * without an Activity passes, gives null: that adapter never uses IronSource.
     */
    public static LifecycleListener getLifecycleListener(Context context) {
        if (context == null) {
            return null;
        }
        return new SimpleLifecycleListener() {
            @Override
            public void onResume(@NonNull Activity activity) {
                IronSource.onResume(activity);
            }

            @Override
            public void onPause(@NonNull Activity activity) {
                IronSource.onPause(activity);
            }
        };
    }

    /**
     * Maps IronSource codes to TorneRel categories and appends the raw code and message. A null
     * error gives an internal error.
     */
    public static AdError getAdError(IronSourceError error) {
        if (error == null) {
            return AdError.INTERNAL_ERROR().appendError("IronSourceError Is Null");
        }
        AdError adError;
        switch (error.getErrorCode()) {
            case IronSourceError.ERROR_CODE_INIT_FAILED:
            case IronSourceError.ERROR_CODE_INVALID_REQUEST:
                adError = AdError.INVALID_REQUEST();
                break;
            case IronSourceError.ERROR_CODE_NO_FILL:
                adError = AdError.NO_FILL();
                break;
            case IronSourceError.ERROR_CODE_NETWORK:
                adError = AdError.NETWORK_ERROR();
                break;
            default:
                adError = AdError.INTERNAL_ERROR();
        }
        return adError.appendError(error.getErrorCode(), error.getErrorMessage());
    }
}
