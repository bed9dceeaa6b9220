package com.tornerel.ads.core.api.ad.networkconfig;

/**
 * Settings of one network, given for one ad (AdConfig) or for the whole app (TorneRelAds).
 */
public abstract class NetworkConfig {
}
