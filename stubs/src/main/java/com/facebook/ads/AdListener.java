// Stand-in for the Facebook Audience Network SDK (no ad server is reachable here): AdListener.
package com.facebook.ads;

/**
 * The callbacks that every ad's listener has.
 */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
