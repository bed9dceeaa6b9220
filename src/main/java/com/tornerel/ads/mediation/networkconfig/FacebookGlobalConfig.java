/*
 * Collects Facebook test-device hashes through a nested builder and exposes them from the built
 * config. build() hands over the builder itself, so getTestDevice returns the builder's live set:
 * hashes added after build() show up in it, and callers get that same mutable set.
 */
package com.tornerel.ads.mediation.networkconfig;

import android.text.TextUtils;

import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.HashSet;
import java.util.Set;

public class FacebookGlobalConfig extends NetworkConfig {
    protected static String TAG = "FacebookGlobalConfig";

    private Builder mBuilder;

    public static Builder Builder() {
        return new Builder();
    }

    private FacebookGlobalConfig(Builder builder) {
        mBuilder = builder;
    }

    public Set<String> getTestDevice() {
        return mBuilder.mTestDevice;
    }

    public static class Builder {
        private Set<String> mTestDevice;

        protected Builder() {
            mTestDevice = new HashSet<>();
        }

        @Deprecated
        public Builder addTestDevice(String deviceIdHash) {
            LogUtil.d(TAG, "addTestDevice: " + deviceIdHash);
            // Null or empty hashes are logged as errors and dropped; a duplicate hash leaves the
            // set unchanged.
            if (!TextUtils.isEmpty(deviceIdHash)) {
                mTestDevice.add(deviceIdHash);
            } else {
                LogUtil.e(TAG, "addTestDevice: deviceIdHash Can't Be Empty Or Null");
            }
            return this;
        }

        public FacebookGlobalConfig build() {
            return new FacebookGlobalConfig(this);
        }
    }
}
