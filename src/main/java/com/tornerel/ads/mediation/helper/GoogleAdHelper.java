/*
 * Converts between the Google Mobile Ads SDK and the host's types: it reads the ad unit id from
 * server extras, builds empty load requests, maps load error codes to AdError, copies a unified
 * native ad's assets into an AdContentInfo, and binds the ad to the host's NativeAdLayout.
 * Adapters call init before loading. fillNativeAdView needs a layout whose root and asset views
 * already exist, and it moves that root into a new UnifiedNativeAdView.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.Map;

/**
 * Shared by the AdMob and Ad Exchange adapters. Init state is static, so the SDK is initialised
 * once per process.
 */
public class GoogleAdHelper {
    private static final String TAG = "GoogleAdHelper";
    private static final String KEY_AD_UNIT_ID = "ad_unit_id";
    /**
     * Read and written only inside the synchronized init, so concurrent adapters cannot both reach
     * MobileAds.initialize.
     */
    private static boolean sInited;

    public static synchronized void init(Context context) {
        if (sInited) {
            return;
        }
        sInited = true;
        // The application context is passed so the SDK never keeps a reference to the calling
        // Activity.
        MobileAds.initialize(context.getApplicationContext());
    }

    public static String getAdUnitId(Map<String, String> serverExtras) {
        // Null when the key is absent; the value is logged either way.
        String adUnitId = serverExtras.get(KEY_AD_UNIT_ID);

        LogUtil.d(TAG, KEY_AD_UNIT_ID + ": " + adUnitId);

        return adUnitId;
    }

    /**
     * Neither builder adds targeting or extras, so each call returns a fresh, plain request.
     */
    public static AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    public static PublisherAdRequest getPublisherAdRequest() {
        return new PublisherAdRequest.Builder().build();
    }

    /**
     * Maps Google's load error codes onto TorneRel categories and appends the raw code.
     */
    public static AdError getAdError(int errorCode) {
        AdError error;
        // Any code outside the three mapped cases ends up as INTERNAL_ERROR; the raw code is
        // appended in every case.
        switch (errorCode) {
            case AdRequest.ERROR_CODE_INVALID_REQUEST:
                error = AdError.INVALID_REQUEST();
                break;
            case AdRequest.ERROR_CODE_NETWORK_ERROR:
                error = AdError.NETWORK_ERROR();
                break;
            case AdRequest.ERROR_CODE_NO_FILL:
                error = AdError.NO_FILL();
                break;
            default:
                error = AdError.INTERNAL_ERROR();
        }
        return error.appendError(errorCode, "Google Ad Error");
    }

    public static void fillAdContentInfo(AdContentInfo contentInfo, UnifiedNativeAd ad) {
        contentInfo.setTitle(ad.getHeadline());
        contentInfo.setBody(ad.getBody());
        contentInfo.setAdvertiser(ad.getAdvertiser());
        contentInfo.setCallToAction(ad.getCallToAction());
        // A missing rating is stored as an empty string, because String.valueOf on a null Double
        // would give the text "null".
        Double rating = ad.getStarRating();
        contentInfo.setRating(rating != null ? String.valueOf(rating) : "");
        NativeAd.Image icon = ad.getIcon();
        // The icon URL is set only when both the image and its URI exist; otherwise contentInfo's
        // icon is left untouched.
        if (icon != null && icon.getUri() != null) {
            contentInfo.setIconUrl(icon.getUri().toString());
        }
        VideoController controller = ad.getVideoController();
        // VIDEO only when a controller exists and reports video content; an ad without a
        // controller counts as LARGE_IMAGE.
        contentInfo.setContentType(controller != null && controller.hasVideoContent()
                ? AdContentInfo.ContentType.VIDEO : AdContentInfo.ContentType.LARGE_IMAGE);
    }

    /**
     * Fills the host's layout with the ad, wraps its root in a UnifiedNativeAdView and registers
     * the asset views there, so that the SDK reports the impression and the clicks.
     */
    public static UnifiedNativeAdView fillNativeAdView(Context context, UnifiedNativeAd ad,
                                                       NativeAdLayout layout) {
        layout.setTitle(ad.getHeadline());
        layout.setBody(ad.getBody());
        layout.setCallToAction(ad.getCallToAction());
        layout.setAdvertiser(ad.getAdvertiser());
        Double rating = ad.getStarRating();
        // The rating is set only when present, so the layout keeps its own default otherwise.
        if (rating != null) {
            layout.setRating(rating);
        }
        NativeAd.Image icon = ad.getIcon();
        if (icon != null && icon.getUri() != null) {
            layout.setIcon(icon.getUri().toString());
        }

        UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
        ViewGroup root = layout.getRootLayout();
        // A view can have just one parent, so the root is detached from any earlier parent first;
        // otherwise addView would throw IllegalStateException.
        if (root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        adView.addView(root);
        // These registrations tell the SDK which views show which asset, so clicks on them are
        // attributed to the ad.
        adView.setHeadlineView(layout.getTitle());
        adView.setBodyView(layout.getBody());
        adView.setCallToActionView(layout.getCallToAction());
        adView.setAdvertiserView(layout.getAdvertiser());
        adView.setIconView(layout.getIcon());
        // The MediaView is created only when the layout has a slot for it, and is given to both
        // the layout, which places it, and adView, which renders the image or video into it.
        if (layout.hasMediaViewLayout()) {
            MediaView mediaView = new MediaView(context);
            layout.setMediaView(mediaView);
            adView.setMediaView(mediaView);
        }
        // Called after every asset view is registered, so the SDK binds the ad to the full set of
        // views.
        adView.setNativeAd(ad);
        return adView;
    }
}
