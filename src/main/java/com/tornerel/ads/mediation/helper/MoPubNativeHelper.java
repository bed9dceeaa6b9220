/*
 * Turns a loaded MoPub native ad into what the mediation layer uses: request parameters naming the
 * assets to fetch, a feed type, tracking content info and a filled NativeAdLayout view.
 * fillAdContentInfo and fillNativeAdLayout both read the ad through NativeAdData, whose
 * constructor copies the texts, URLs and rating once, so each method branches on the ad kind only
 * for media. fillNativeAdLayout prepares the ad on the layout's root, fills the layout and returns
 * that same root.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bytedance.applog.tracker.Tracker;
import com.mopub.common.UrlAction;
import com.mopub.common.UrlHandler;
import com.mopub.common.util.Drawables;
import com.mopub.nativeads.BaseNativeAd;
import com.mopub.nativeads.MediaLayout;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.RequestParameters;
import com.mopub.nativeads.StaticNativeAd;
import com.mopub.nativeads.VideoNativeAd;
import com.tornerel.ads.core.api.ad.feedlist.FeedType;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.tracker.contentinfo.AdContentInfo;
import com.tornerel.ads.core.api.utils.ScreenUtil;

import java.util.EnumSet;

/**
 * Maps MoPub native ads onto TorneRel layouts and tracking info. Only StaticNativeAd and
 * VideoNativeAd are read; any other ad kind leaves every field null.
 */
public class MoPubNativeHelper {
	private static final String TAG = "MoPubNativeHelper";

	/**
	 * A new object is built on each call. Every asset requested here is read back by NativeAdData,
	 * and the sponsored text becomes the advertiser.
	 */
	public static RequestParameters getRequestParameters() {
		EnumSet<RequestParameters.NativeAdAsset> adAssets =
				EnumSet.of(
						RequestParameters.NativeAdAsset.TITLE,
						RequestParameters.NativeAdAsset.TEXT,
						RequestParameters.NativeAdAsset.ICON_IMAGE,
						RequestParameters.NativeAdAsset.MAIN_IMAGE,
						RequestParameters.NativeAdAsset.CALL_TO_ACTION_TEXT,
						RequestParameters.NativeAdAsset.STAR_RATING,
						RequestParameters.NativeAdAsset.SPONSORED);
		return new RequestParameters.Builder()
				.desiredAssets(adAssets)
				.build();
	}

	/**
	 * Static ads count as large-image feeds even when no main image came back. A null base ad
	 * fails both instanceof checks and gives UNKNOWN.
	 */
	public static FeedType getFeedType(NativeAd nativeAd) {
		BaseNativeAd baseNativeAd = nativeAd.getBaseNativeAd();
		if (baseNativeAd instanceof StaticNativeAd) {
			return FeedType.LARGE_IMAGE;
		} else if (baseNativeAd instanceof VideoNativeAd) {
			return FeedType.VIDEO;
		} else {
			return FeedType.UNKNOWN;
		}
	}

	/**
	 * Text fields are set for every ad kind, possibly to null. Image URL and content type are set
	 * only for the two known kinds, so a video ad sets no image URL, and an unknown kind leaves
	 * both as adContentInfo already held them.
	 */
	public static void fillAdContentInfo(AdContentInfo adContentInfo, NativeAd nativeAd) {
		BaseNativeAd baseNativeAd = nativeAd.getBaseNativeAd();
		NativeAdData nativeAdData = new NativeAdData(baseNativeAd);

		adContentInfo.setTitle(nativeAdData.getTitle());
		adContentInfo.setBody(nativeAdData.getText());
		adContentInfo.setAdvertiser(nativeAdData.getAdvertiser());
		adContentInfo.setCallToAction(nativeAdData.getCallToAction());

		if (baseNativeAd instanceof StaticNativeAd) {
			adContentInfo.setImageUrl(nativeAdData.getMainImageUrl());
			adContentInfo.setContentType(AdContentInfo.ContentType.LARGE_IMAGE);
		} else if (baseNativeAd instanceof VideoNativeAd) {
			adContentInfo.setContentType(AdContentInfo.ContentType.VIDEO);
		}

		adContentInfo.setIconUrl(nativeAdData.getIconImageUrl());

		// NativeAdData reads a rating only from static ads, so video ads report an empty string. A
		// static rating of 4.5 becomes "4.5".
		Double rating = nativeAdData.getRating();
		adContentInfo.setRating(rating != null ? rating.toString() : "");
	}

	/**
	 * nativeAd must be non-null and the layout's root must exist, because the root is prepared
	 * first, supplies the Context and is the returned view.
	 */
	public static View fillNativeAdLayout(@NonNull NativeAd nativeAd,
										  NativeAdLayout nativeAdLayout) {
		nativeAd.prepare(nativeAdLayout.getRootLayout());
		BaseNativeAd baseNativeAd = nativeAd.getBaseNativeAd();
		NativeAdData nativeAdData = new NativeAdData(baseNativeAd);

		nativeAdLayout.setTitle(nativeAdData.getTitle());
		nativeAdLayout.setBody(nativeAdData.getText());
		nativeAdLayout.setAdvertiser(nativeAdData.getAdvertiser());
		nativeAdLayout.setCallToAction(nativeAdData.getCallToAction());

		// This is skipped when the layout has no call-to-action view. Otherwise the view is made
		// non-clickable so it does not consume taps itself.
		if (nativeAdLayout.getCallToAction() != null)
			nativeAdLayout.getCallToAction().setClickable(false);

		Context context = nativeAdLayout.getRootLayout().getContext();
		// Static ads hand the main image URL to the layout to load. Video ads need a MediaLayout
		// in the root's context, set on the layout before the ad renders into it. Other kinds get
		// no media.
		if (baseNativeAd instanceof StaticNativeAd) {
			nativeAdLayout.setMedia(nativeAdData.getMainImageUrl());
		} else if (baseNativeAd instanceof VideoNativeAd) {
			MediaLayout mediaView = new MediaLayout(context);
			nativeAdLayout.setMediaView(mediaView);
			((VideoNativeAd) baseNativeAd).render(mediaView);
		}

		nativeAdLayout.setIcon(nativeAdData.getIconImageUrl());

		// The badge is built only when the layout offers a container. The ImageView is added at 16
		// dp square, and the container is made visible whether or not an icon URL exists.
		if (nativeAdLayout.hasAdChoicesLayout()) {
			final ImageView adChoicesImage = new ImageView(context);
			adChoicesImage.setScaleType(ImageView.ScaleType.FIT_CENTER);

			nativeAdLayout.getAdChoicesLayout().addView(adChoicesImage,
					ScreenUtil.dp2px(context, 16), ScreenUtil.dp2px(context, 16));
			nativeAdLayout.getAdChoicesLayout().setVisibility(View.VISIBLE);

			// An icon URL supplied by the ad is loaded when present. A null or empty one falls
			// back to MoPub's built-in privacy information drawable.
			final String privacyImageUrl = nativeAdData.getPrivacyImageUrl();
			if (!TextUtils.isEmpty(privacyImageUrl)) {
				NativeAdLayout.loadImage(privacyImageUrl, adChoicesImage);
			} else {
				adChoicesImage.setImageDrawable(Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(context));
			}

			// Without a click-through URL no listener is set, so the badge shows but this code
			// gives it no tap action.
			final String privacyClickThroughUrl = nativeAdData.getPrivacyClickThroughUrl();
			if (!TextUtils.isEmpty(privacyClickThroughUrl)) {
				nativeAdLayout.getAdChoicesLayout().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Tracker.onClick(v);
						// The tap is reported to Tracker first. Then a new UrlHandler is built for
						// that tap and opens the URL with the root's Context captured from the
						// enclosing method.
						new UrlHandler.Builder().withSupportedUrlActions(
								UrlAction.IGNORE_ABOUT_SCHEME,
								UrlAction.OPEN_NATIVE_BROWSER,
								UrlAction.OPEN_IN_APP_BROWSER,
								UrlAction.HANDLE_SHARE_TWEET,
								UrlAction.FOLLOW_DEEP_LINK_WITH_FALLBACK,
								UrlAction.FOLLOW_DEEP_LINK)
								.build()
								.handleUrl(context, privacyClickThroughUrl);
					}
				});
			}
		}

		// A null rating, which every video ad has, is passed as 0.
		Double rating = nativeAdData.getRating();
		nativeAdLayout.setRating(rating != null ? rating.doubleValue() : 0d);
		return nativeAdLayout.getRootLayout();
	}

	/**
	 * Copies one ad's fields once in the constructor, and the getters return those copies, so
	 * later changes on the ad are not seen. The video branch never sets mRating.
	 */
	public static class NativeAdData {
		private String mTitle;
		private String mText;
		private String mCallToAction;
		private String mAdvertiser;
		private String mMainImageUrl;
		private String mIconImageUrl;
		private String mPrivacyImageUrl;
		private String mPrivacyClickThroughUrl;
		/**
		 * Boxed so a missing star rating stays null instead of reading as 0.
		 */
		private Double mRating;

		public NativeAdData(BaseNativeAd nativeAd) {
			if (nativeAd instanceof StaticNativeAd) {
				StaticNativeAd staticNativeAd = (StaticNativeAd) nativeAd;
				mTitle = staticNativeAd.getTitle();
				mText = staticNativeAd.getText();
				mAdvertiser = staticNativeAd.getSponsored();
				mCallToAction = staticNativeAd.getCallToAction();
				mMainImageUrl = staticNativeAd.getMainImageUrl();
				mIconImageUrl = staticNativeAd.getIconImageUrl();
				mPrivacyImageUrl = staticNativeAd.getPrivacyInformationIconImageUrl();
				mPrivacyClickThroughUrl = staticNativeAd.getPrivacyInformationIconClickThroughUrl();
				mRating = staticNativeAd.getStarRating();
			} else if (nativeAd instanceof VideoNativeAd) {
				VideoNativeAd videoNativeAd = (VideoNativeAd) nativeAd;
				mTitle = videoNativeAd.getTitle();
				mText = videoNativeAd.getText();
				mAdvertiser = videoNativeAd.getSponsored();
				mCallToAction = videoNativeAd.getCallToAction();
				mMainImageUrl = videoNativeAd.getMainImageUrl();
				mIconImageUrl = videoNativeAd.getIconImageUrl();
				mPrivacyImageUrl = videoNativeAd.getPrivacyInformationIconImageUrl();
				mPrivacyClickThroughUrl = videoNativeAd.getPrivacyInformationIconClickThroughUrl();
			}
		}

		public String getTitle() {
			return mTitle;
		}

		public String getText() {
			return mText;
		}

		public String getCallToAction() {
			return mCallToAction;
		}

		public String getAdvertiser() {
			return mAdvertiser;
		}

		public String getMainImageUrl() {
			return mMainImageUrl;
		}

		public String getIconImageUrl() {
			return mIconImageUrl;
		}

		public String getPrivacyImageUrl() {
			return mPrivacyImageUrl;
		}

		public String getPrivacyClickThroughUrl() {
			return mPrivacyClickThroughUrl;
		}

		public Double getRating() {
			return mRating;
		}
	}
}
