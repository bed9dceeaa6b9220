/*
 * The kinds of creative a feed ad can have, with UNKNOWN as the remaining case.
 */
package com.tornerel.ads.core.api.ad.feedlist;

public enum FeedType {
    VIDEO,
    LARGE_IMAGE,
    UNKNOWN
}
