// Stand-in for the Facebook Audience Network SDK (no ad server is reachable here): AdSettings.
package com.facebook.ads;

import java.util.HashSet;
import java.util.Set;

public final class AdSettings {
    private static final Set<String> sTestDevices = new HashSet<>();

    private AdSettings() {
    }

    public static void addTestDevice(String deviceIdHash) {
        sTestDevices.add(deviceIdHash);
    }

    public static Set<String> getTestDevices() {
        return sTestDevices;
    }
}
