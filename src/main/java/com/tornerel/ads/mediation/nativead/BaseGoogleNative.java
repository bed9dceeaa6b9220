/*
 * Shared base for Google native ads. It builds an AdLoader whose video options start muted or
 * unmuted according to the ad config, keeps the loaded UnifiedNativeAd, and binds it to a layout
 * through GoogleAdHelper. Subclasses call loadAd here first and then send the request on
 * mAdLoader. Loads arrive on the unified ad listener, while impression, open, close and failure
 * events arrive on mAdListener and are forwarded to the shared listener. Replaced ads are
 * destroyed only once a newer ad is bound or the object is destroyed.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;
import android.view.View;

import androidx.annotation.CallSuper;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.NativeData;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomNative;
import com.tornerel.ads.mediation.helper.GoogleAdHelper;

abstract class BaseGoogleNative extends CustomNative {
    private UnifiedNativeAd mUnifiedNativeAd;
    /**
     * Package-private so subclasses can send the request; it stays null until loadAd here has run.
     */
    AdLoader mAdLoader;
    private UnifiedNativeAd mLastAd;
    private Context mContext;
    private ILineItem mLineItem;

    BaseGoogleNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        mLineItem = lineItem;
        GoogleAdHelper.init(mContext);
    }

    private NativeAdOptions generateNativeAdOptions() {
        // Read on each load, so a change to the ad config's muted flag takes effect on the next
        // request.
        boolean isMuted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig muted: " + isMuted);
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(isMuted)
                .build();
        return new NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build();
    }

    @CallSuper
    @Override
    protected void loadAd() {
        // A new loader is built on every load, with the ad unit id taken again from the line
        // item's server extras.
        mAdLoader = new AdLoader.Builder(mContext,
                GoogleAdHelper.getAdUnitId(mLineItem.getServerExtras()))
                .withNativeAdOptions(generateNativeAdOptions())
                .withAdListener(mAdListener)
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // A null ad is reported as no fill, and the ad stored earlier stays in
                        // place.
                        if (unifiedNativeAd == null) {
                            getAdListener().onAdFailedToLoad(AdError.NO_FILL().appendError("onUnifiedNativeAdLoaded But ad is Null"));
                            return;
                        }
                        // The previous ad is kept in mLastAd rather than destroyed here. It is
                        // destroyed once the new ad is bound in getAdView, or in destroy. If mLastAd
                        // still waits for that, the ad being replaced was never bound, and is
                        // destroyed now.
                        if (mLastAd == null) {
                            // On a first load mUnifiedNativeAd is still null, so mLastAd stays
                            // null as well.
                            mLastAd = mUnifiedNativeAd;
                        } else {
                            mUnifiedNativeAd.destroy();
                        }
                        mUnifiedNativeAd = unifiedNativeAd;
                        LogUtil.i(TAG, "on UnifiedAd Loaded");
                        getAdListener().onAdLoaded();
                    }
                })
                .build();
    }

    @Override
    protected FeedType getFeedType() {
        // Needs a loaded ad. An ad whose video controller reports video content is VIDEO, and any
        // other ad is LARGE_IMAGE.
        VideoController controller = mUnifiedNativeAd.getVideoController();
        if (controller != null && controller.hasVideoContent()) {
            return FeedType.VIDEO;
        } else {
            return FeedType.LARGE_IMAGE;
        }
    }

    @Override
    protected NativeData getNativeData() {
        NativeData contentInfo = new NativeData();
        GoogleAdHelper.fillAdContentInfo(contentInfo, mUnifiedNativeAd);
        return contentInfo;
    }

    @Override
    protected View getAdView(NativeAdLayout nativeAdLayout) {
        UnifiedNativeAdView unifiedNativeAdView =
                GoogleAdHelper.fillNativeAdView(mContext, mUnifiedNativeAd, nativeAdLayout);
        // The new ad is bound first, and only then is the ad it replaced destroyed.
        if (mLastAd != null) {
            mLastAd.destroy();
            // Cleared so that a later getAdView or destroy does not destroy the same ad a second
            // time.
            mLastAd = null;
        }
        return unifiedNativeAdView;
    }

    @Override
    protected void destroy() {
        if (mLastAd != null) {
            mLastAd.destroy();
        }
        if (mUnifiedNativeAd != null) {
            mUnifiedNativeAd.destroy();
        }
    }

    /**
     * onAdLoaded and onAdClicked are left empty because loads are reported from the unified ad
     * listener and clicks through onAdOpened.
     */
    private AdListener mAdListener = new AdListener() {
        @Override
        public void onAdLoaded() {
        }

        @Override
        public void onAdImpression() {
            getAdListener().onAdShown();
        }

        @Override
        public void onAdOpened() {
            // Opening the ad is what gets reported as the click.
            getAdListener().onAdClicked();
        }

        @Override
        public void onAdLeftApplication() {
            LogUtil.d(TAG, "onAdLeftApplication");
        }

        @Override
        public void onAdClosed() {
            getAdListener().onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int errorCode) {
            // GoogleAdHelper maps the integer error code to the shared AdError.
            getAdListener().onAdFailedToLoad(GoogleAdHelper.getAdError(errorCode));
        }

        @Override
        public void onAdClicked() {
        }
    };
}
