// Stand-in for the MoPub SDK (no ad server is reachable here): MoPubRewardedVideos.
package com.mopub.mobileads;

import android.text.TextUtils;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import standin.AdServer;

/**
 * One listener for every ad unit; a loaded ad stays cached for its ad unit until it is shown.
 */
public final class MoPubRewardedVideos {
    private static final Map<String, Map<String, String>> sCached = new HashMap<>();
    private static MoPubRewardedVideoListener sListener;

    private MoPubRewardedVideos() {
    }

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        sListener = listener;
    }

    public static void loadRewardedVideo(final String adUnitId) {
        final Map<String, String> creative = TextUtils.isEmpty(adUnitId) ? null : AdServer.get(adUnitId);
        final MoPubErrorCode error = TextUtils.isEmpty(adUnitId) ? MoPubErrorCode.MISSING_AD_UNIT_ID
                : MoPubErrorCode.NO_FILL;
        AdServer.post(() -> {
            if (creative != null) {
                sCached.put(adUnitId, creative);
            }
            if (sListener == null) {
                return;
            }
            if (creative == null) {
                sListener.onRewardedVideoLoadFailure(adUnitId, error);
            } else {
                sListener.onRewardedVideoLoadSuccess(adUnitId);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return sCached.containsKey(adUnitId);
    }

    /**
     * Started, completed with the reward (a failed one when the creative has no reward_amount),
     * a click if the creative asks for one, then closed.
     */
    public static void showRewardedVideo(final String adUnitId) {
        final Map<String, String> creative = sCached.remove(adUnitId);
        AdServer.post(() -> {
            if (sListener == null) {
                return;
            }
            if (creative == null) {
                sListener.onRewardedVideoPlaybackError(adUnitId, MoPubErrorCode.VIDEO_PLAYBACK_ERROR);
                return;
            }
            String type = creative.get("reward_type");
            String amount = creative.get("reward_amount");
            MoPubReward reward = amount == null ? MoPubReward.failure()
                    : MoPubReward.success(type == null ? "" : type, Integer.parseInt(amount));
            sListener.onRewardedVideoStarted(adUnitId);
            sListener.onRewardedVideoCompleted(Collections.singleton(adUnitId), reward);
            if (AdServer.flag(creative, "click")) {
                sListener.onRewardedVideoClicked(adUnitId);
            }
            sListener.onRewardedVideoClosed(adUnitId);
        });
    }
}
