// Stand-in for the AppLovin SDK (no ad server is reachable here): AppLovinAdClickListener.
package com.applovin.sdk;

public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
