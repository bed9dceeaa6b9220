/*
 * Wraps a MoPub banner view as a CustomBanner. The constructor initialises MoPub with the ad unit
 * id from the line item's server extras. It builds a MoPubView with auto refresh off, centres it
 * in a FrameLayout sized by the base class's getWidth() and getHeight(), and forwards load,
 * failure and click callbacks to getAdListener(). loadAd() updates consent, then loads at once if
 * the SDK is initialised or otherwise defers the load to the SDK init callback.
 */
package com.tornerel.ads.mediation.banner;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.mopub.common.MoPub;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.tornerel.ads.core.api.ad.interaction.InteractionChecker;
import com.tornerel.ads.core.api.ad.interaction.SimpleImpressionListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomBanner;
import com.tornerel.ads.mediation.helper.MoPubHelper;

public class MoPubBanner extends CustomBanner {

    private FrameLayout mContainer;
    private MoPubView mMoPubView;

    public MoPubBanner(Context context, ILineItem lineItem) {
        super(context, lineItem);
        String adUnitId = MoPubHelper.getAdUnitId(lineItem.getServerExtras());
        MoPubHelper.init(context, adUnitId);
        mMoPubView = new MoPubView(context);
        mMoPubView.setAdUnitId(adUnitId);
        // With auto refresh off, a new ad arrives only when loadAd() is called, so each loaded
        // callback answers one request.
        mMoPubView.setAutorefreshEnabled(false);
        mContainer = new FrameLayout(context);
        // The banner view gets fixed dimensions from the base class and is centred, so a larger
        // container leaves even margins around it.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(getWidth(), getHeight());
        lp.gravity = Gravity.CENTER;
        mContainer.addView(mMoPubView, lp);
        mMoPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(@NonNull MoPubView banner) {
                LogUtil.d(TAG, "onBannerLoaded");
                getAdListener().onAdLoaded();
                // Shown is reported when the container passes the visibility check, not on load;
                // each loaded callback starts a new check.
                InteractionChecker interactionChecker = new InteractionChecker(mContainer.getContext());
                interactionChecker.checkImpression(mContainer, new SimpleImpressionListener() {
                    @Override
                    public void onImpression() {
                        getAdListener().onAdShown();
                    }
                });
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                LogUtil.e(TAG, "onBannerFailed: " + errorCode.toString());
                getAdListener().onAdFailedToLoad(MoPubHelper.getAdError(errorCode));
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                LogUtil.d(TAG, "onBannerClicked");
                getAdListener().onAdClicked();
            }

            // Expand and collapse are only logged; no listener event is sent for them.
            @Override
            public void onBannerExpanded(MoPubView banner) {
                LogUtil.d(TAG, "onBannerExpanded");
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
                LogUtil.d(TAG, "onBannerCollapsed");
            }
        });
    }

    @Override
    protected void loadAd() {
        // Consent is updated before both branches, so it is set before either an immediate or a
        // deferred load.
        MoPubHelper.updateConsent();
        // If MoPub has not finished initialising, the load waits for the init listener instead of
        // being issued now.
        if (MoPub.isSdkInitialized()) {
            mMoPubView.loadAd();
        } else {
            LogUtil.d(TAG, "Wait MoPub Init");
            MoPubHelper.registerInitListener(new SdkInitializationListener() {
                @Override
                public void onInitializationFinished() {
                    mMoPubView.loadAd();
                }
            });
        }
    }

    @Override
    public View getAdView() {
        return mContainer;
    }

    @Override
    protected void destroy() {
        mMoPubView.destroy();
    }


    @Override
    public String getMediationVersion() {
        return "5.13.1.0";
    }
}
