/*
 * Holds an AppLovin banner option set through a nested builder: the builder collects settings,
 * build() wraps the builder itself, and the config reads values back from it when asked. The
 * config keeps a reference rather than a copy, so a setter called after build() still changes what
 * the built config reports.
 */
package com.tornerel.ads.mediation.networkconfig;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;
import com.tornerel.ads.core.api.utils.LogUtil;

public class AppLovinBannerConfig extends NetworkConfig {
    protected static String TAG = "AppLovinBannerConfig";

    private Builder mBuilder;

    public static Builder Builder() {
        return new Builder();
    }

    private AppLovinBannerConfig(Builder builder) {
        mBuilder = builder;
    }

    @Deprecated
    public boolean isAutoDestroy() {
        return mBuilder.mAutoDestroy;
    }

    public static class Builder {
        private boolean mAutoDestroy;
        //默认不开启自动销毁
        protected Builder() {
            mAutoDestroy = false;
        }

        @Deprecated
        public Builder setAutoDestroy(boolean autoDestroy) {
            mAutoDestroy = autoDestroy;
            LogUtil.d(TAG, "setAutoDestroy: " + autoDestroy);
            return this;
        }

        public AppLovinBannerConfig build() {
            return new AppLovinBannerConfig(this);
        }
    }
}
