/*
 * Requests a MoPub native ad and adapts it to the host native ad interface. The constructor
 * initialises MoPub with the ad unit from the server extras, creates the MoPub request object with
 * a network listener, and registers video and static renderers. loadAd sends the request once the
 * SDK is initialised. The loaded ad is kept in mNativeAd for the feed type, content data and view
 * getters, and an impression tracker is started on the first getAdView call and stopped in
 * destroy.
 */
package com.tornerel.ads.mediation.nativead;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.mopub.common.MoPub;
import com.mopub.common.SdkInitializationListener;
import com.mopub.nativeads.MediaViewBinder;
import com.mopub.nativeads.MoPubStaticNativeAdRenderer;
import com.mopub.nativeads.MoPubVideoNativeAdRenderer;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.NativeErrorCode;
import com.mopub.nativeads.ViewBinder;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.tracker.contentinfo.NativeData;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomNative;
import com.tornerel.ads.mediation.helper.MoPubHelper;
import com.tornerel.ads.mediation.helper.MoPubNativeHelper;
import com.tornerel.ads.mediation.helper.MoPubNativeImpTracker;

public class MoPubNative extends CustomNative {
    private com.mopub.nativeads.MoPubNative mMoPubNative;
    private NativeAd mNativeAd;

    private MoPubNativeImpTracker mImpTracker;

    public MoPubNative(Context context, ILineItem lineItem) {
        super(context, lineItem);
        String adUnit = MoPubHelper.getAdUnitId(lineItem.getServerExtras());
        MoPubHelper.init(context, adUnit);
        mMoPubNative = new com.mopub.nativeads.MoPubNative(context, adUnit, new com.mopub.nativeads.MoPubNative.MoPubNativeNetworkListener() {
            @Override
            public void onNativeLoad(NativeAd ad) {
                LogUtil.d(TAG, "onNativeLoad");
                // The ad is stored before onAdLoaded is raised, so the host can call the getters
                // from inside that callback; impressions and clicks are then forwarded as
                // onAdShown and onAdClicked.
                mNativeAd = ad;
                getAdListener().onAdLoaded();
                mNativeAd.setMoPubNativeEventListener(new NativeAd.MoPubNativeEventListener() {
                    @Override
                    public void onImpression(View view) {
                        LogUtil.d(TAG, "onImpression");
                        getAdListener().onAdShown();
                    }

                    @Override
                    public void onClick(View view) {
                        LogUtil.d(TAG, "onClick");
                        getAdListener().onAdClicked();
                    }
                });
            }

            @Override
            public void onNativeFail(NativeErrorCode errorCode) {
                LogUtil.e(TAG, "onNativeFail: " + errorCode.toString());
                getAdListener().onAdFailedToLoad(MoPubHelper.getAdError(errorCode));
            }
        });
        registerAdRenderer();
    }

    /**
     * Registers a video renderer and a static renderer on the request object, each built from a
     * binder given 0 and no view IDs.
     */
    private void registerAdRenderer() {
        MediaViewBinder videoBinder = new MediaViewBinder.Builder(0)
                .build();
        MoPubVideoNativeAdRenderer moPubVideoNativeAdRenderer = new MoPubVideoNativeAdRenderer(videoBinder);
        mMoPubNative.registerAdRenderer(moPubVideoNativeAdRenderer);

        ViewBinder staticBinder = new ViewBinder.Builder(0)
                .build();
        MoPubStaticNativeAdRenderer staticNativeAdRenderer = new MoPubStaticNativeAdRenderer(staticBinder);
        mMoPubNative.registerAdRenderer(staticNativeAdRenderer);
    }

    @Override
    protected void loadAd() {
        // Consent is refreshed on each load; if MoPub is not yet initialised, the request waits
        // for the init listener rather than being dropped.
        MoPubHelper.updateConsent();
        if (MoPub.isSdkInitialized()) {
            loadAdImpl();
        } else {
            LogUtil.d(TAG, "Wait MoPub Init");
            MoPubHelper.registerInitListener(new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    loadAdImpl();
                }
            });
        }
    }

    private void loadAdImpl() {
        mMoPubNative.makeRequest(MoPubNativeHelper.getRequestParameters());
    }

    @Override
    protected FeedType getFeedType() {
        // Depends on the loaded ad, so call it only after onNativeLoad has stored mNativeAd.
        return MoPubNativeHelper.getFeedType(mNativeAd);
    }

    @Override
    protected NativeData getNativeData() {
        NativeData nativeData = new NativeData();
        MoPubNativeHelper.fillAdContentInfo(nativeData, mNativeAd);
        return nativeData;
    }

    @Override
    protected View getAdView(NativeAdLayout nativeAdLayout) {
        // Impression tracking starts on the layout's root view before the ad is filled into the
        // layout.
        startImpTrack(nativeAdLayout.getRootLayout());
        return MoPubNativeHelper.fillNativeAdLayout(mNativeAd, nativeAdLayout);
    }

    private void startImpTrack(ViewGroup root) {
        // The tracker is created once per object, so later getAdView calls keep tracking the first
        // root view.
        if (mImpTracker == null) {
            mImpTracker = new MoPubNativeImpTracker(mNativeAd, root);
            mImpTracker.start();
        }
    }

    private void stopImpTrack() {
        if (mImpTracker != null) {
            mImpTracker.stop();
        }
    }

    @Override
    protected void destroy() {
        // The tracker is stopped first, then the MoPub request object is destroyed, then the ad if
        // one was loaded.
        stopImpTrack();
        mMoPubNative.destroy();
        if (mNativeAd != null) {
            mNativeAd.destroy();
        }
    }

    @Override
    public String getMediationVersion() {
        return "5.13.1.0";
    }
}
