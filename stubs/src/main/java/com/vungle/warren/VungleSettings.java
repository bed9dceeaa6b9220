// Stand-in for the Vungle SDK (no ad server is reachable here): VungleSettings.
package com.vungle.warren;

public final class VungleSettings {
    private VungleSettings() {
    }

    public static final class Builder {
        // Banners are not served by the stand-in, so there is no refresh to disable.
        public Builder disableBannerRefresh() {
            return this;
        }

        public VungleSettings build() {
            return new VungleSettings();
        }
    }
}
