/*
 * Wraps an IronSource banner as a CustomBanner. Given an Activity, the constructor initialises
 * IronSource for the banner unit with the app key from the line item's server extras. It then
 * creates a banner of the mapped size inside a FrameLayout and attaches a listener that forwards
 * load, failure and click events to getAdListener(). loadAd() sets consent and requests the
 * banner. The shown event goes through reportShown(), which reports it at most once per load.
 */
package com.tornerel.ads.mediation.banner;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;
import com.tornerel.ads.core.api.ad.interaction.SimpleImpressionListener;
import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.mediation.helper.IronSourceHelper;

public class IronSourceBanner extends CustomBanner {

    /**
     * Stays null when the constructor got a non-Activity context, because creation is skipped
     * then.
     */
    private IronSourceBannerLayout mBanner;
    /**
     * Set only for an Activity context; loadAd() treats null as the sign that setup was skipped
     * and fails the request.
     */
    private Context mContext;
    /**
     * Returned by getAdView() and watched by the impression check; the banner layout is added to
     * it as its only child.
     */
    private FrameLayout mContainer;
    /**
     * Guards onAdShown() so it fires at most once per load; every successful load clears it.
     */
    private boolean mShown;

    public IronSourceBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
        // IronSource banners are created from an Activity, so any other context leaves every field
        // unset and loadAd() reports an invalid request instead.
        if (!(context instanceof Activity)) return;
        mContext = context;
        Activity activity = (Activity) mContext;
        String appKey = IronSourceHelper.getAppKey(lineItem.getServerExtras());
        IronSourceHelper.init(activity, appKey, IronSource.AD_UNIT.BANNER);
        mBanner = IronSource.createBanner(activity, getAdSize(lineItem));
        mContainer = new FrameLayout(mContext);
        mContainer.addView(mBanner);
        mBanner.setBannerListener(new BannerListener() {


            @Override
            public void onBannerAdLoaded() {
                LogUtil.d(TAG, "onBannerAdLoaded");
                // Cleared before the new impression check starts, so a later load can report shown
                // again.
                mShown = false;
                getAdListener().onAdLoaded();
                // The impression counts once the container passes the visibility check, and it
                // goes through reportShown(), so a screen-presented event for the same load does
                // not count twice.
                InteractionChecker interactionChecker = new InteractionChecker(mContext);
                interactionChecker.checkImpression(mContainer, new SimpleImpressionListener() {
                    @Override
                    public void onImpression() {
                        reportShown();
                    }
                });
            }

            @Override
            public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
                LogUtil.d(TAG, "onBannerAdLoadFailed");
                getAdListener().onAdFailedToLoad(IronSourceHelper.getAdError(ironSourceError));
            }

            @Override
            public void onBannerAdClicked() {
                LogUtil.d(TAG, "onBannerAdClicked");
                getAdListener().onAdClicked();
            }


            @Override
            public void onBannerAdScreenPresented() {
                LogUtil.d(TAG, "onBannerAdScreenPresented");
                // IronSource opens its full-screen view: shown, unless the impression check has
                // reported this load already.
                reportShown();
            }

            @Override
            public void onBannerAdScreenDismissed() {
                LogUtil.d(TAG, "onBannerAdScreenDismissed");
            }

            @Override
            public void onBannerAdLeftApplication() {
                LogUtil.d(TAG, "onBannerAdLeftApplication");
            }
        });
    }

    /**
     * Two paths reach here: the impression check and onBannerAdScreenPresented. Whichever comes
     * first reports; the other is ignored until the next load clears mShown.
     */
    private void reportShown() {
        if (!mShown) {
            mShown = true;
            getAdListener().onAdShown();
        }
    }

    /**
     * Maps the line item's size to an IronSource size: 320x100 to LARGE, 300x250 to RECTANGLE,
     * 728x90 and 468x60 to custom sizes, and any other value to BANNER.
     */
    private ISBannerSize getAdSize(ILineItem lineItem) {
        switch (lineItem.getBannerAdSize()) {
            case BANNER_320_100:
                return ISBannerSize.LARGE;
            case BANNER_300_250:
                return ISBannerSize.RECTANGLE;
            case BANNER_728_90:
                return new ISBannerSize(728, 90);
            case BANNER_468_60:
                return new ISBannerSize(468, 60);
            default:
                return ISBannerSize.BANNER;
        }
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return IronSourceHelper.getLifecycleListener(mContext);
    }

    @Override
    protected void loadAd() {
        if (mContext != null) {
            // Consent is pushed before every request, so each load carries the current setting.
            IronSourceHelper.setConsent();
            IronSource.loadBanner(mBanner);
        } else {
            getAdListener().onAdFailedToLoad(AdError.INVALID_REQUEST().appendError("Context Is Not Activity"));
        }
    }

    @Override
    public View getAdView() {
        return mContainer;
    }

    @Override
    protected void destroy() {
        IronSource.destroyBanner(mBanner);
    }
}
