// Stand-in for the AppLovin SDK (no ad server is reachable here): AppLovinSdkConfiguration.
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
