/*
 * Loads one AppLovin native ad, precaches its images and video, and binds it into a
 * NativeAdLayout. The constructor initializes AppLovin and builds the load listener. loadAd waits
 * for SDK init before asking the native ad service for the next ad, and only the first result is
 * kept. getAdView fills the layout's text, icon, rating and an optional carousel media view, then
 * uses an InteractionChecker to track impressions and clicks. The media view is rebuilt when the
 * layout becomes visible again after it was detached, and it carries over the last mute state.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinSdk;
import com.bytedance.applog.tracker.Tracker;
import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;
import com.tornerel.ads.core.api.ad.interaction.SimpleImpressionListener;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.NativeData;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomNative;
import com.tornerel.ads.mediation.helper.AppLovinHelper;
import com.tornerel.ads.mediation.helper.AppLovinNativeHelper;
import com.tornerel.ads.mediation.nativead.mediaview.InlineCarouselCardMediaView;
import com.tornerel.ads.mediation.nativead.mediaview.InlineCarouselCardState;
import com.tornerel.ads.mediation.networkconfig.AppLovinNativeConfig;

import java.util.List;

public class AppLovinNative extends CustomNative {

    /**
     * The single ad that is shown; getAdView and getNativeData read it, so they depend on a
     * successful load having happened first.
     */
    private AppLovinNativeAd mNativeAd;
    /**
     * Created once in the constructor and reused for every loadNextAd call.
     */
    private AppLovinNativeAdLoadListener mListener;
    private Context mContext;
    private NativeAdLayout mNativeAdLayout;
    /**
     * Null until a layout with a media view slot is bound, and replaced each time the view is
     * rebuilt after being detached.
     */
    private InlineCarouselCardMediaView mMediaView;
    /**
     * Mute state read from the detached media view, so a rebuilt view keeps that state instead of
     * the ad config default.
     */
    private InlineCarouselCardState.MuteState mLastMuteState;
    private InteractionChecker interactionChecker;

    public AppLovinNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        AppLovinHelper.init(context);
        mListener = new AppLovinNativeAdLoadListener() {
            @Override
            public void onNativeAdsLoaded(List<AppLovinNativeAd> resultList) {
                // Only the first ad is kept; with a list of three, the other two are dropped. A
                // null or empty list counts as an internal error, not as no fill.
                if (resultList != null && !resultList.isEmpty()) {
                    LogUtil.d(TAG, "onNativeAdsLoaded Count: " + resultList.size());
                    mNativeAd = resultList.get(0);
                    getAdListener().onAdLoaded();
                    // Precaching starts after onAdLoaded has been reported, so its outcome is only
                    // logged and never changes the load result.
                    preCacheResources(mNativeAd);
                } else {
                    getAdListener().onAdFailedToLoad(
                            AdError.INTERNAL_ERROR().
                                    appendError("onNativeAdsLoaded But resultList is Null Or Empty")
                    );
                }
            }

            @Override
            public void onNativeAdsFailedToLoad(int errorCode) {
                LogUtil.d(TAG, "onNativeAdsFailedToLoad, errorCode is " + errorCode);
                getAdListener().onAdFailedToLoad(AppLovinHelper.getAdError(errorCode));
            }
        };
    }

    @Override
    protected void loadAd() {
        // When AppLovinHelper finds no AppLovin key meta-data for the context, the request fails
        // at once with its key-not-set error.
        if (AppLovinHelper.hasAppLovinKeyMetaData(mContext)) {
            // Consent is set before the load is queued on SDK init, so the request made from the
            // callback sees it.
            AppLovinHelper.setGdprConsent(mContext);
            // The ad request is sent from the init callback, so no load is tried before the SDK
            // reports that it is initialized.
            AppLovinHelper.registerInitListener(new AppLovinHelper.SdkInitializationListener() {
                @Override
                public void onSdkInitialized() {
                    AppLovinSdk sdk = AppLovinSdk.getInstance(mContext);
                    sdk.getNativeAdService().loadNextAd(mListener);
                }
            });
        } else {
            getAdListener().onAdFailedToLoad(AppLovinHelper.getAppLovinKeyNotSetError());
        }
    }

    private void preCacheResources(AppLovinNativeAd nativeAd) {
        AppLovinSdk sdk = AppLovinSdk.getInstance(mContext);
        sdk.getNativeAdService().precacheResources(nativeAd, new AppLovinNativeAdPrecacheListener() {
            @Override
            public void onNativeAdImagesPrecached(AppLovinNativeAd ad) {
                LogUtil.d(TAG, "onNativeAdImagesPrecached");
            }

            @Override
            public void onNativeAdVideoPreceached(AppLovinNativeAd ad) {
                LogUtil.d(TAG, "onNativeAdVideoPreceached");
            }

            @Override
            public void onNativeAdImagePrecachingFailed(AppLovinNativeAd ad, int errorCode) {
                LogUtil.d(TAG, "onNativeAdImagePrecachingFailed, errorCode " + errorCode);
            }

            @Override
            public void onNativeAdVideoPrecachingFailed(AppLovinNativeAd ad, int errorCode) {
                LogUtil.d(TAG, "onNativeAdVideoPrecachingFailed, errorCode " + errorCode);
            }
        });
    }

    @Override
    protected View getAdView(NativeAdLayout nativeAdLayout) {
        // Kept in a field because the visibility callback below reuses it to swap in a rebuilt
        // media view.
        mNativeAdLayout = nativeAdLayout;
        mNativeAdLayout.setTitle(mNativeAd.getTitle());
        mNativeAdLayout.setSubTitle(mNativeAd.getCaptionText());
        mNativeAdLayout.setBody(mNativeAd.getDescriptionText());
        mNativeAdLayout.setCallToAction(mNativeAd.getCtaText());
        mNativeAdLayout.setIcon(mNativeAd.getIconUrl());
        // The media view is built only when the layout has a slot for it; otherwise mMediaView
        // stays as it was, which is null if it was never built.
        if (nativeAdLayout.hasMediaViewLayout()) {
            createMediaView();
            mNativeAdLayout.setMediaView(mMediaView);
        }
        mNativeAdLayout.setRating(mNativeAd.getStarRating());
        // A new checker is made for each binding. Its impression callback posts the impression to
        // AppLovin and reports onAdShown.
        interactionChecker = new InteractionChecker(mNativeAdLayout.getRootLayout().getContext());
        interactionChecker.checkImpression(mNativeAdLayout.getRootLayout(), new SimpleImpressionListener() {
            @Override
            public void onImpression() {
                LogUtil.d(TAG, "AppLovinNativeAd trackImpression");
                // The postback result is only logged; onAdShown below is reported whether it
                // succeeds or fails.
                mNativeAd.trackImpression(new AppLovinPostbackListener() {
                    @Override
                    public void onPostbackSuccess(String url) {
                        LogUtil.d(TAG, "onPostbackSuccess: " + url);
                    }

                    @Override
                    public void onPostbackFailure(String url, int errorCode) {
                        LogUtil.d(TAG, "onPostbackFailure, errorCode: " + errorCode + ", url: " + url);
                    }
                });
                getAdListener().onAdShown();
            }

            @Override
            public void onVisible() {
                // onVisible can fire many times; only a media view that has been detached is
                // rebuilt, and a view that is still attached is left alone.
                if (mMediaView != null && mMediaView.isDetached()) {
                    LogUtil.d(TAG, "onVisible: createMediaView");
                    // Read before createMediaView replaces mMediaView, since after that the old
                    // view's state can no longer be reached.
                    mLastMuteState = mMediaView.getCardState().getMuteState();
                    createMediaView();
                    mNativeAdLayout.setMediaView(mMediaView);
                    // Only the new media view's clickable views get this listener; the other
                    // interactive views keep the one set below.
                    interactionChecker.checkClick(mMediaView.getClickableView(), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Tracker.onClick(v);
                            mNativeAd.launchClickTarget(mContext);
                            getAdListener().onAdClicked();
                        }
                    });
                }
            }
        });
        List<View> interactiveList = mNativeAdLayout.getInteractiveViewList();
        // Skipped when no media view has been built, which leaves the interactive list as the
        // layout gave it.
        if (mMediaView != null) {
            // 用 MediaView 的可点击 View 替换 MediaView 布局
            interactiveList.remove(mNativeAdLayout.getMediaViewLayout());
            interactiveList.addAll(mMediaView.getClickableView());
        }
        // Every interactive view opens the ad's click target through AppLovin and then reports
        // onAdClicked.
        interactionChecker.checkClick(interactiveList, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Tracker.onClick(v);
                mNativeAd.launchClickTarget(mContext);
                getAdListener().onAdClicked();
            }
        });
        return mNativeAdLayout.getRootLayout();
    }

    private void createMediaView() {
        // Each call makes a fresh view and overwrites mMediaView; the earlier view is not reused.
        mMediaView = new InlineCarouselCardMediaView(mContext);
        mMediaView.setAd(mNativeAd);
        InlineCarouselCardState cardState = new InlineCarouselCardState();
        // UNSPECIFIED counts as no saved state, so it falls through to the ad config default.
        if (mLastMuteState != null && mLastMuteState != InlineCarouselCardState.MuteState.UNSPECIFIED) {
            // 使用上次的窗口音量作为当前窗口的音量
            cardState.setMuteState(mLastMuteState);
        } else {
            AppLovinNativeConfig nativeConfig = getNetworkConfigOrGlobal(AppLovinNativeConfig.class);
            LogUtil.d(TAG, nativeConfig != null ? "Has AppLovinNativeConfig" : "Don't Has AppLovinNativeConfig");
            boolean muted = getAdConfig().isMuted();
            LogUtil.d(TAG, "AdConfig Muted: " + muted);
            // The default follows the ad config: a muted flag of true gives MUTED, and false gives
            // UNMUTED.
            cardState.setMuteState(muted ? InlineCarouselCardState.MuteState.MUTED
                    : InlineCarouselCardState.MuteState.UNMUTED);
        }
        mMediaView.setCardState(cardState);
        mMediaView.setSdk(AppLovinSdk.getInstance(mContext));
        // The handler is bound to the main looper, so UI work posted through it runs on the main
        // thread whichever thread calls createMediaView.
        mMediaView.setUiHandler(new Handler(Looper.getMainLooper()));
        mMediaView.setUpView();
        mMediaView.autoplayVideo();
    }

    @Override
    protected NativeData getNativeData() {
        NativeData contentInfo = new NativeData();
        // Content info is read from the loaded ad, so this needs mNativeAd to be set.
        AppLovinNativeHelper.fillAdContentInfo(contentInfo, mNativeAd);
        return contentInfo;
    }

    @Override
    protected void destroy() {

    }

    @Override
    public String getMediationVersion() {
        return "9.12.8.0";
    }
}
