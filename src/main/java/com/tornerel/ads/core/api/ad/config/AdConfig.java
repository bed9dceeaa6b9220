/*
 * Settings for one ad, with setters that return this so calls can be chained. Network configs are
 * stored by their runtime class, and getExpressAdSizeOrDefault falls back to 320x180 when no size
 * has been set.
 */
package com.tornerel.ads.core.api.ad.config;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;

import java.util.HashMap;
import java.util.Map;

/**
 * What the host asks of one ad: muted or not, the express ad size, and per-network configs.
 */
public class AdConfig {
    private static final AdSize DEFAULT_EXPRESS_AD_SIZE = new AdSize(320, 180);

    private boolean mMuted;
    private AdSize mExpressAdSize;
    private final Map<Class<?>, NetworkConfig> mNetworkConfigs = new HashMap<>();

    public boolean isMuted() {
        return mMuted;
    }

    public AdConfig setMuted(boolean muted) {
        mMuted = muted;
        return this;
    }

    public AdSize getExpressAdSizeOrDefault() {
        return mExpressAdSize != null ? mExpressAdSize : DEFAULT_EXPRESS_AD_SIZE;
    }

    public AdConfig setExpressAdSize(AdSize expressAdSize) {
        mExpressAdSize = expressAdSize;
        return this;
    }

    public AdConfig addNetworkConfig(NetworkConfig networkConfig) {
        // The key is getClass(), so an instance of a subclass is found only by that subclass's own
        // class, and a second config of the same class replaces the first.
        mNetworkConfigs.put(networkConfig.getClass(), networkConfig);
        return this;
    }

    public <T extends NetworkConfig> T getNetworkConfig(Class<T> clazz) {
        // Returns null when no config of exactly this class was added.
        return clazz.cast(mNetworkConfigs.get(clazz));
    }
}
