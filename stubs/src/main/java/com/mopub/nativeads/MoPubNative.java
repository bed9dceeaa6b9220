// Stand-in for the MoPub SDK (no ad server is reachable here): MoPubNative.
package com.mopub.nativeads;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AdServer;

/**
 * Each request serves the creative of the ad unit as one NativeAd: a VideoNativeAd for a video
 * creative, otherwise a StaticNativeAd.
 */
public class MoPubNative {
    private final String mAdUnitId;
    private MoPubNativeNetworkListener mListener;
    private final List<MoPubAdRenderer> mRenderers = new ArrayList<>();

    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        mAdUnitId = adUnitId;
        mListener = listener;
    }

    /**
     * Renderers are stored but never used in this stub, unlike MoPub, which renders the ad with
     * them.
     */
    public void registerAdRenderer(MoPubAdRenderer renderer) {
        mRenderers.add(renderer);
    }

    /**
     * requestParameters is ignored here, unlike MoPub, which asks for the desired assets.
     */
    public void makeRequest(RequestParameters requestParameters) {
        final Map<String, String> creative = TextUtils.isEmpty(mAdUnitId) ? null : AdServer.get(mAdUnitId);
        final NativeErrorCode error = TextUtils.isEmpty(mAdUnitId) ? NativeErrorCode.INVALID_REQUEST_URL
                : NativeErrorCode.NETWORK_NO_FILL;
        AdServer.post(() -> {
            if (mListener == null) {
                return;
            }
            if (creative == null) {
                mListener.onNativeFail(error);
            } else if (AdServer.flag(creative, "video")) {
                mListener.onNativeLoad(new NativeAd(new VideoNativeAd(creative)));
            } else {
                mListener.onNativeLoad(new NativeAd(new StaticNativeAd(creative)));
            }
        });
    }

    public void destroy() {
        mListener = null;
    }
}
