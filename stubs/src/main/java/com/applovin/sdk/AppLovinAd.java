// Stand-in for the AppLovin SDK (no ad server is reachable here): AppLovinAd.
package com.applovin.sdk;

public interface AppLovinAd {
}
