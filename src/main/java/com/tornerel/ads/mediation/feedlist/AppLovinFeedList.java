/*
 * Loads one AppLovin native ad and exposes it as a single-entry feed. The constructor initialises
 * the SDK and builds the load listener. loadAd() checks for the AppLovin key meta-data, sets GDPR
 * consent and requests the next ad from an SDK init callback. The loaded ad is kept in mNativeAd,
 * reported as loaded and its media precached. getFeedList() wraps it in mFeed, which later shown
 * and click reports refer to, and getView() fills a NativeAdLayout, attaches an inline carousel
 * media view and registers impression and click checks.
 */
package com.tornerel.ads.mediation.feedlist;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.annotation.NonNull;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.nativeAds.AppLovinNativeAdLoadListener;
import com.applovin.nativeAds.AppLovinNativeAdPrecacheListener;
import com.applovin.sdk.AppLovinPostbackListener;
import com.applovin.sdk.AppLovinSdk;
import com.bytedance.applog.tracker.Tracker;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.feedlist.FeedData;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;
import com.tornerel.ads.core.api.ad.interaction.SimpleImpressionListener;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomFeedList;
import com.tornerel.ads.mediation.helper.AppLovinHelper;
import com.tornerel.ads.mediation.helper.AppLovinNativeHelper;
import com.tornerel.ads.mediation.nativead.mediaview.InlineCarouselCardMediaView;
import com.tornerel.ads.mediation.nativead.mediaview.InlineCarouselCardState;
import com.tornerel.ads.mediation.networkconfig.AppLovinNativeConfig;

import java.util.ArrayList;
import java.util.List;

public class AppLovinFeedList extends CustomFeedList<AppLovinNativeAd> {

    private Context mContext;
    private AppLovinNativeAdLoadListener mListener;
    /**
     * The single ad from the latest successful load; getFeedList(), createMediaView() and
     * getFeedData() all read it.
     */
    private AppLovinNativeAd mNativeAd;
    /**
     * The Feed from the latest getFeedList() call; shown and click events report this object, so a
     * new getFeedList() call sends later events to the new Feed.
     */
    private Feed<AppLovinNativeAd> mFeed;
    private NativeAdLayout mNativeAdLayout;

    /**
     * Mute state carried from a detached media view into its replacement; null until the first
     * rebuild.
     */
    private InlineCarouselCardState.MuteState mLastMuteState;
    /**
     * The current media view; a detached one is replaced whole by a new instance, not reattached.
     */
    private InlineCarouselCardMediaView mMediaView;
    /**
     * Kept as a field so the onVisible callback can register clicks for a rebuilt media view on
     * the same checker that getView() created.
     */
    private InteractionChecker interactionChecker;

    public AppLovinFeedList(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        AppLovinHelper.init(context);
        mListener = new AppLovinNativeAdLoadListener() {

            @Override
            public void onNativeAdsLoaded(List<AppLovinNativeAd> resultList) {
                // Only the first ad is kept even when several come back; a null or empty list is
                // reported as a load failure.
                if (resultList != null && !resultList.isEmpty()) {
                    LogUtil.d(TAG, "onNativeAdsLoaded Count: " + resultList.size());
                    mNativeAd = resultList.get(0);
                    getFeedAdListener().onAdLoaded();
                    // Precaching starts after onAdLoaded, so the load is reported before images or
                    // video are ready; precache results are only logged.
                    preCacheResources(mNativeAd);
                } else {
                    getFeedAdListener().onAdFailedToLoad(AdError.INTERNAL_ERROR().appendError("onNativeAdsLoaded But resultList is Null Or Empty"));
                }
            }

            @Override
            public void onNativeAdsFailedToLoad(int errorCode) {
                LogUtil.d(TAG, "onNativeAdsFailedToLoad, errorCode is " + errorCode);
                getFeedAdListener().onAdFailedToLoad(AppLovinHelper.getAdError(errorCode));
            }
        };
    }

    @Override
    protected void loadAd() {
        // Without the key meta-data the load fails immediately, before consent is set or any SDK
        // call is made.
        if (!AppLovinHelper.hasAppLovinKeyMetaData(mContext)) {
            getFeedAdListener().onAdFailedToLoad(AppLovinHelper.getAppLovinKeyNotSetError());
            return;
        }
        AppLovinHelper.setGdprConsent(mContext);

        // The ad request is issued only from this init callback, using the listener built in the
        // constructor.
        AppLovinHelper.registerInitListener(new AppLovinHelper.SdkInitializationListener() {
            @Override
            public void onSdkInitialized() {
                AppLovinSdk.getInstance(mContext).getNativeAdService().loadNextAd(mListener);
            }
        });

    }

    private void preCacheResources(AppLovinNativeAd ad) {
        AppLovinSdk.getInstance(mContext).getNativeAdService().precacheResources(ad, new AppLovinNativeAdPrecacheListener() {

            @Override
            public void onNativeAdImagesPrecached(AppLovinNativeAd nativeAd) {
                LogUtil.d(TAG, "onNativeAdImagesPrecached");
            }

            @Override
            public void onNativeAdVideoPreceached(AppLovinNativeAd nativeAd) {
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
    public List<Feed<AppLovinNativeAd>> getFeedList() {
        // Always a one-element list, since only one ad is held; each call makes a new Feed and
        // replaces mFeed.
        List<Feed<AppLovinNativeAd>> feedAdList = new ArrayList<Feed<AppLovinNativeAd>>();
        mFeed = new Feed<AppLovinNativeAd>(this, mNativeAd);
        feedAdList.add(mFeed);
        return feedAdList;
    }

    @Override
    protected View getView(@NonNull final AppLovinNativeAd nativeAd, FeedType feedType, final NativeAdLayout nativeAdLayout) {
        mNativeAdLayout = nativeAdLayout;
        nativeAdLayout.setTitle(nativeAd.getTitle());
        nativeAdLayout.setSubTitle(nativeAd.getCaptionText());
        nativeAdLayout.setBody(nativeAd.getDescriptionText());
        nativeAdLayout.setCallToAction(nativeAd.getCtaText());
        nativeAdLayout.setIcon(nativeAd.getIconUrl());
        // A media view is built only when the layout provides a slot for it.
        if (nativeAdLayout.hasMediaViewLayout()) {
            createMediaView();
            nativeAdLayout.setMediaView(mMediaView);
        }
        nativeAdLayout.setRating(nativeAd.getStarRating());
        interactionChecker = new InteractionChecker(nativeAdLayout.getRootLayout().getContext());
        interactionChecker.checkImpression(nativeAdLayout.getRootLayout(), new SimpleImpressionListener() {
            @Override
            public void onImpression() {
                LogUtil.d(TAG, "AppLovinNativeAd trackImpression");
                // The impression postback result is only logged; onAdShown is reported whether the
                // postback succeeds or fails.
                nativeAd.trackImpression(new AppLovinPostbackListener() {
                    @Override
                    public void onPostbackSuccess(String url) {
                        LogUtil.d(TAG, "onPostbackSuccess: " + url);

                    }

                    @Override
                    public void onPostbackFailure(String url, int errorCode) {
                        LogUtil.d(TAG, "onPostbackFailure, errorCode: " + errorCode + ", url: " + url);
                    }
                });

                getFeedAdListener().onAdShown(mFeed);
            }

            @Override
            public void onVisible() {
                // A detached media view is replaced when the layout becomes visible again. Its
                // mute state is saved first so createMediaView() reuses it: a user who unmuted
                // keeps sound instead of falling back to the configured default. The new view's
                // clickable views get the same click handling as in getView().
                if (mMediaView != null && mMediaView.isDetached()) {
                    LogUtil.d(TAG, "onVisible: createMediaView");
                    mLastMuteState = mMediaView.getCardState().getMuteState();
                    createMediaView();
                    mNativeAdLayout.setMediaView(mMediaView);
                    interactionChecker.checkClick(mMediaView.getClickableView(), new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Tracker.onClick(view);
                            nativeAd.launchClickTarget(mContext);
                            getFeedAdListener().onAdClicked(mFeed);
                        }
                    });
                }
            }
        });
        // The media view's slot is taken out of the click targets, and the media view's own
        // clickable views are added in its place.
        List<View> interactiveViewList = nativeAdLayout.getInteractiveViewList();
        if (mMediaView != null) {
            interactiveViewList.remove(nativeAdLayout.getMediaViewLayout());
            interactiveViewList.addAll(mMediaView.getClickableView());
        }
        interactionChecker.checkClick(interactiveViewList, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Tracker.onClick(view);
                nativeAd.launchClickTarget(mContext);
                getFeedAdListener().onAdClicked(mFeed);
            }
        });
        return nativeAdLayout.getRootLayout();
    }

    private void createMediaView() {
        mMediaView = new InlineCarouselCardMediaView(mContext);
        mMediaView.setAd(mNativeAd);

        InlineCarouselCardState cardState = new InlineCarouselCardState();
        // A saved state other than UNSPECIFIED wins; otherwise the ad config's isMuted() picks
        // MUTED or UNMUTED. The AppLovinNativeConfig lookup is only logged and does not affect the
        // choice.
        if (mLastMuteState == null || mLastMuteState == InlineCarouselCardState.MuteState.UNSPECIFIED) {
            AppLovinNativeConfig nativeConfig = getNetworkConfigOrGlobal(AppLovinNativeConfig.class);
            LogUtil.d(TAG, nativeConfig != null ? "Has AppLovinNativeConfig" : "Don't Has AppLovinNativeConfig");
            boolean isMuted = getAdConfig().isMuted();
            LogUtil.d(TAG, "AdConfig Muted: " + isMuted);
            cardState.setMuteState(isMuted ? InlineCarouselCardState.MuteState.MUTED : InlineCarouselCardState.MuteState.UNMUTED);
        } else {
            cardState.setMuteState(mLastMuteState);
        }
        mMediaView.setCardState(cardState);
        mMediaView.setSdk(AppLovinSdk.getInstance(mContext));
        // The handler is bound to the main looper, so work the view posts to it runs on the main
        // thread.
        mMediaView.setUiHandler(new Handler(Looper.getMainLooper()));
        mMediaView.setUpView();
        // Autoplay is requested right after setup, each time a media view is built.
        mMediaView.autoplayVideo();
    }

    @Override
    protected FeedData getFeedData(AppLovinNativeAd appLovinNativeAd) {
        FeedData feedData = new FeedData();
        // The content is filled from the held mNativeAd.
        AppLovinNativeHelper.fillAdContentInfo(feedData, mNativeAd);
        return feedData;
    }

    @Override
    protected void destroy() {
    }

    @Override
    public String getMediationVersion() {
        return "9.12.8.0";
    }
}
