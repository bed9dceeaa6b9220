// Stand-in for the Google Mobile Ads SDK (no ad server is reachable here): InterstitialAd.
package com.google.android.gms.ads;

import android.content.Context;
import android.text.TextUtils;

import java.util.Map;

import standin.AdServer;

public final class InterstitialAd {
    private String mAdUnitId;
    private AdListener mAdListener;
    private Map<String, String> mCreative;
    private boolean mLoaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        mAdListener = listener;
    }

    public void loadAd(AdRequest request) {
        final Map<String, String> creative = TextUtils.isEmpty(mAdUnitId) ? null : AdServer.get(mAdUnitId);
        final int error = TextUtils.isEmpty(mAdUnitId) ? AdRequest.ERROR_CODE_INVALID_REQUEST
                : AdRequest.ERROR_CODE_NO_FILL;
        AdServer.post(() -> {
            if (creative == null) {
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(error);
                }
                return;
            }
            mCreative = creative;
            mLoaded = true;
            if (mAdListener != null) {
                mAdListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return mLoaded;
    }

    /**
     * This stub opens no screen: it posts opened, impression, click and left-application only when
     * the creative flags a click, then closed, all at once, where the real SDK waits on the user.
     */
    public void show() {
        if (!mLoaded) {
            return;
        }
        mLoaded = false;
        final boolean click = AdServer.flag(mCreative, "click");
        AdServer.post(() -> {
            if (mAdListener == null) {
                return;
            }
            mAdListener.onAdOpened();
            mAdListener.onAdImpression();
            if (click) {
                mAdListener.onAdClicked();
                mAdListener.onAdLeftApplication();
            }
            mAdListener.onAdClosed();
        });
    }
}
