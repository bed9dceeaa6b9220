// Stand-in for the AppLovin SDK (no ad server is reachable here): AppLovinSdkSettings.
package com.applovin.sdk;

public final class AppLovinSdkSettings {
    private boolean mMuted;

    AppLovinSdkSettings() {
    }

    public void setMuted(boolean muted) {
        mMuted = muted;
    }

    public boolean isMuted() {
        return mMuted;
    }
}
