package com.tornerel.ads.core.api.model;

import java.util.Map;

/**
 * One line item of the mediation host: which adapter serves it, with what server extras, and
 * whether it takes part in header bidding. The host hands it to each adapter it creates.
 */
public interface ILineItem {
    Map<String, String> getServerExtras();

    boolean isHeaderBidding();

    BannerAdSize getBannerAdSize();
}
