// Stand-in for the Facebook Audience Network SDK (no ad server is reachable here): NativeAdsManager.
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.AdServer;

/**
 * Loads several native ads of one placement at once. The creative may say how many unique ads
 * the server has ("ads", else as many as asked for), and how many of them, the last ones, come
 * invalidated ("invalid", else none).
 */
public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final String mPlacementId;
    private final int mCount;
    private Listener mListener;
    private final List<NativeAd> mAds = new ArrayList<>();
    private int mNext;

    public NativeAdsManager(Context context, String placementId, int count) {
        mPlacementId = placementId;
        mCount = count;
    }

    /**
     * The stand-in never refreshes on its own.
     */
    public void disableAutoRefresh() {
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void loadAds(NativeAdBase.MediaCacheFlag flag) {
        final Map<String, String> creative = AdRequest.find(mPlacementId);
        AdServer.post(() -> {
            if (creative == null) {
                mListener.onAdError(AdRequest.error(mPlacementId));
                return;
            }
            String ads = creative.get("ads");
            String invalid = creative.get("invalid");
            int count = ads != null ? Integer.parseInt(ads) : mCount;
            int valid = count - (invalid != null ? Integer.parseInt(invalid) : 0);
            mAds.clear();
            mNext = 0;
            for (int i = 0; i < count; i++) {
                mAds.add(new NativeAd(creative, i >= valid));
            }
            mListener.onAdsLoaded();
        });
    }

    public int getUniqueNativeAdCount() {
        return mAds.size();
    }

    /**
     * The unique ads in turn, then again from the first; null when there are none.
     */
    public NativeAd nextNativeAd() {
        if (mAds.isEmpty()) {
            return null;
        }
        return mAds.get(mNext++ % mAds.size());
    }
}
