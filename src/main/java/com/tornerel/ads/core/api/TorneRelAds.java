/*
 * Process-wide ad settings reached through getDefault, which returns the same instance on every
 * call. It holds a GDPR consent flag and an AdConfig used only as a store of network configs.
 * Those configs are keyed by their class, so adding a second config of the same class replaces the
 * first.
 */
package com.tornerel.ads.core.api;

import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;

/**
 * The app's settings: GDPR consent and the network configs that apply to every ad.
 */
public class TorneRelAds {
    private static final TorneRelAds DEFAULT = new TorneRelAds();

    private boolean mGdprConsent;
    private final AdConfig mGlobalConfig = new AdConfig();

    public static TorneRelAds getDefault() {
        return DEFAULT;
    }

    public boolean isGdprConsent() {
        return mGdprConsent;
    }

    public void setGdprConsent(boolean gdprConsent) {
        mGdprConsent = gdprConsent;
    }

    public void addGlobalNetworkConfig(NetworkConfig networkConfig) {
        mGlobalConfig.addNetworkConfig(networkConfig);
    }

    public <T extends NetworkConfig> T getGlobalNetworkConfig(Class<T> clazz) {
        return mGlobalConfig.getNetworkConfig(clazz);
    }
}
