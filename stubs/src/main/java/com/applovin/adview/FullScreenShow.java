// Stand-in for the AppLovin SDK (no ad server is reachable here): the full-screen show.
package com.applovin.adview;

import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinErrorCodes;
import com.applovin.sdk.ServedAd;

import java.util.HashMap;
import java.util.Map;

import standin.AdServer;

/**
 * Displayed, (video began and ended, reward), a click if the creative says click=true, hidden.
 * The creative's reward_result (verified by default, rejected, over_quota or failed) picks the
 * reward callback; a verified reward carries reward_type and reward_amount.
 */
final class FullScreenShow {
    private FullScreenShow() {
    }

    static void run(final ServedAd ad, final boolean video, final AppLovinAdRewardListener reward,
                    final AppLovinAdVideoPlaybackListener playback,
                    final AppLovinAdDisplayListener display, final AppLovinAdClickListener click) {
        final Map<String, String> creative = ad.getCreative();
        AdServer.post(() -> {
            if (display != null) {
                display.adDisplayed(ad);
            }
            if (video && playback != null) {
                playback.videoPlaybackBegan(ad);
                playback.videoPlaybackEnded(ad, 100, true);
            }
            if (reward != null) {
                reward(ad, creative, reward);
            }
            if (click != null && AdServer.flag(creative, "click")) {
                click.adClicked(ad);
            }
            if (display != null) {
                display.adHidden(ad);
            }
        });
    }

    private static void reward(ServedAd ad, Map<String, String> creative,
                               AppLovinAdRewardListener listener) {
        String result = creative.get("reward_result");
        Map<String, String> response = new HashMap<>();
        switch (result == null ? "verified" : result) {
            case "verified":
                response.put("currency", creative.getOrDefault("reward_type", ""));
                response.put("amount", creative.getOrDefault("reward_amount", "0"));
                listener.userRewardVerified(ad, response);
                break;
            case "rejected":
                listener.userRewardRejected(ad, response);
                break;
            case "over_quota":
                listener.userOverQuota(ad, response);
                break;
            default:
                listener.validationRequestFailed(ad, AppLovinErrorCodes.INCENTIVIZED_VALIDATION_FAILED);
        }
    }
}
