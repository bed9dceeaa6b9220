// Stand-in for the AppLovin SDK (no ad server is reachable here): AppLovinNativeAd.
package com.applovin.nativeAds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.applovin.sdk.AppLovinPostbackListener;

import java.util.Map;

import standin.AdServer;

/**
 * A served native ad. The caption is the creative's advertiser; a click opens its click_url.
 */
public final class AppLovinNativeAd {
    private static final String TAG = "AppLovinNativeAd";

    private final String mId;
    private final Map<String, String> mCreative;

    AppLovinNativeAd(String id, Map<String, String> creative) {
        mId = id;
        mCreative = creative;
    }

    public String getTitle() {
        return mCreative.get("title");
    }

    public String getCaptionText() {
        return mCreative.get("advertiser");
    }

    public String getDescriptionText() {
        return mCreative.get("body");
    }

    public String getCtaText() {
        return mCreative.get("cta");
    }

    public String getIconUrl() {
        return mCreative.get("icon");
    }

    public String getImageUrl() {
        return mCreative.get("image");
    }

    public float getStarRating() {
        String rating = mCreative.get("rating");
        return rating == null ? 0f : Float.parseFloat(rating);
    }

    boolean isVideo() {
        return AdServer.flag(mCreative, "video");
    }

    public void trackImpression(final AppLovinPostbackListener listener) {
        final String url = "impression/" + mId;
        Log.d(TAG, "trackImpression " + url);
        // Always reports success without sending a request, unlike the AppLovin SDK, which fires
        // the impression postback over the network.
        AdServer.post(() -> listener.onPostbackSuccess(url));
    }

    public void launchClickTarget(Context context) {
        String url = mCreative.get("click_url");
        Log.d(TAG, "launchClickTarget " + url);
        if (!TextUtils.isEmpty(url)) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
