package com.tornerel.ads.mediation.networkconfig;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;

/**
 * AppLovin native options. It has none yet: the adapters only check whether one was given.
 */
public class AppLovinNativeConfig extends NetworkConfig {
}
