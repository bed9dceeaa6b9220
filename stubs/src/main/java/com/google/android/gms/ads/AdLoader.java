// Stand-in for the Google Mobile Ads SDK (no ad server is reachable here): AdLoader.
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;

import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.util.Map;

import standin.AdServer;

public final class AdLoader {
    private final String mAdUnitId;
    private final AdListener mAdListener;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener mLoadedListener;
    private boolean mLoading;

    private AdLoader(Builder builder) {
        mAdUnitId = builder.mAdUnitId;
        mAdListener = builder.mAdListener;
        mLoadedListener = builder.mLoadedListener;
    }

    // One call delivers one ad: the creative registered for the ad unit.
    public void loadAd(PublisherAdRequest request) {
        // The request argument is ignored in this stub; only the ad unit id decides between the
        // registered creative and an error.
        final Map<String, String> creative = TextUtils.isEmpty(mAdUnitId) ? null : AdServer.get(mAdUnitId);
        final int error = TextUtils.isEmpty(mAdUnitId) ? AdRequest.ERROR_CODE_INVALID_REQUEST
                : AdRequest.ERROR_CODE_NO_FILL;
        mLoading = true;
        AdServer.post(() -> {
            mLoading = false;
            if (creative == null) {
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(error);
                }
                return;
            }
            if (mLoadedListener != null) {
                mLoadedListener.onUnifiedNativeAdLoaded(new UnifiedNativeAd(creative, mAdListener));
            }
        });
    }

    public boolean isLoading() {
        return mLoading;
    }

    public static final class Builder {
        private final String mAdUnitId;
        private AdListener mAdListener;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener mLoadedListener;

        public Builder(Context context, String adUnitId) {
            mAdUnitId = adUnitId;
        }

        /**
         * This stub ignores the options, unlike the real builder, which applies them to the native
         * ads it loads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            mAdListener = listener;
            return this;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
            mLoadedListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
