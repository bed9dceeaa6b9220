/*
 * Provides shared Vungle setup for the mediation layer: reading app and placement ids from server
 * parameters, starting the SDK once, queuing callbacks until start-up succeeds, and mapping Vungle
 * exception codes to AdError. mIsIniting blocks a second init while one is running and is cleared
 * by either init callback. Listeners registered before start-up completes are called once on
 * success and then dropped. A failed start-up leaves them queued for a later init.
 */
package com.tornerel.ads.mediation.helper;

import android.content.Context;
import android.text.TextUtils;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.api.utils.ScreenUtil;
import com.vungle.warren.InitCallback;
import com.vungle.warren.Vungle;
import com.vungle.warren.VungleSettings;
import com.vungle.warren.error.VungleException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class VungleHelper {
	private static final String TAG = "VungleHelper";
	private static final String KEY_APPID = "app_id";
	private static final String KEY_PLACEMENT_ID = "placement_reference_id";
	private static boolean mIsIniting;
	/**
	 * Created on first registration. A listener equal to one already queued is not added again.
	 */
	private static List<InitCallback> mInitListenerList;

	/**
	 * Returns null when the key is absent. The value is logged either way.
	 */
	public static String getAppId(Map<String, String> serviceParams) {
		String appId = serviceParams.get(KEY_APPID);

		LogUtil.d(TAG, KEY_APPID + ": " + appId);

		return appId;
	}

	public static String getPlacementId(Map<String, String> serviceParams) {
		String placementId = serviceParams.get(KEY_PLACEMENT_ID);

		LogUtil.d(TAG, KEY_PLACEMENT_ID + ": " + placementId);

		return placementId;
	}

	/**
	 * Returns without doing anything while a start-up is running, once the SDK is initialized, or
	 * for a null or empty appId. Consent is pushed before Vungle.init so the SDK starts with the
	 * current GDPR choice.
	 */
	public static synchronized void init(Context context, String appId) {
		if (mIsIniting || isInitialized()) {
			return;
		}

		if (TextUtils.isEmpty(appId)) {
			return;
		}
		mIsIniting = true;

		updateConsentStatus();

		VungleSettings vungleSettings = new VungleSettings.Builder()
				.disableBannerRefresh()
				.build();

		// Both callbacks clear mIsIniting, so a failed start can be retried, but only success
		// notifies queued listeners.
		Vungle.init(appId, context.getApplicationContext(), new InitCallback() {
			@Override
			public void onSuccess() {
				mIsIniting = false;
				LogUtil.d(TAG, "init onSuccess");

				reportInitFinished();
			}

			@Override
			public void onError(VungleException e) {
				mIsIniting = false;
				LogUtil.d(TAG, "init onError");
				e.printStackTrace();
			}

			@Override
			public void onAutoCacheAdAvailable(String placementId) {
				LogUtil.d(TAG, "init onAutoCacheAdAvailable, placementId: " + placementId);
			}
		}, vungleSettings);
	}

	public static boolean isInitialized() {
		return Vungle.isInitialized();
	}

	/**
	 * Only exception code 9 triggers another init attempt. Anything thrown, including from a null
	 * e, is caught and printed, so callers are not interrupted.
	 */
	public static void checkInitStatus(Context context, String appId, VungleException e) {
		try {
			if (e.getExceptionCode() == 9) {
				init(context, appId);
			}
		} catch (Exception | Error throwable) {
			throwable.printStackTrace();
		}
	}

	public static void updateConsentStatus() {
		// Consent follows the TorneRel GDPR flag. "1.0.0" is passed as the consent message version.
		Vungle.updateConsentStatus(TorneRelAds.getDefault().isGdprConsent() ? Vungle.Consent.OPTED_IN : Vungle.Consent.OPTED_OUT, "1.0.0");
	}

	/**
	 * Maps Vungle codes to TorneRel categories and appends the raw code and message. A null
	 * exception gives an internal error.
	 */
	public static AdError getAdError(VungleException e) {
		AdError error;
		if (e != null) {
			switch (e.getExceptionCode()) {
				case 0:
				case 3:
				case 6:
				case 7:
				case 9:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
				case 18:
				case 19:
				case 28:
				case 29:
				case 30:
					error = AdError.INVALID_REQUEST();
					break;
				case 1:
					error = AdError.NO_FILL();
					break;
				case 20:
					error = AdError.NETWORK_ERROR();
					break;
				default:
					error = AdError.INTERNAL_ERROR();
			}

			// The raw code and message are appended for every category. For example, code 1 gives
			// NO_FILL carrying 1 and the SDK's message.
			error.appendError(e.getExceptionCode(), e.getLocalizedMessage());
		} else {
			error = AdError.INTERNAL_ERROR();
			error.appendError("VungleException Is Null");
		}

		return error;
	}

	/**
	 * Each queued listener gets onSuccess once, then the list is cleared so a later start-up
	 * cannot call them again.
	 */
	private synchronized static void reportInitFinished(){
		if (mInitListenerList == null || mInitListenerList.isEmpty()) {
			return;
		}

		for (InitCallback networkInitListener : mInitListenerList) {
			if (networkInitListener != null) {
				networkInitListener.onSuccess();
			}
		}
		mInitListenerList.clear();
	}

	/**
	 * A listener added after start-up has completed is called at once on the calling thread
	 * instead of being queued.
	 */
	public synchronized static void registerInitListener(InitCallback listener) {
		if (listener == null)
			return ;

		if (Vungle.isInitialized()) {
			listener.onSuccess();
			return ;
		}

		if (mInitListenerList == null)
			mInitListenerList = new ArrayList<>();

		if (!mInitListenerList.contains(listener))
			mInitListenerList.add(listener);
	}

	/**
	 * Full width and a 16:9 height by integer division. For example, a width of 1080 gives {1080,
	 * 607}, since 9720 / 16 drops the fraction.
	 */
	public static int[] getDefaultSize(Context context) {
		int screenWidth = ScreenUtil.getScreenWidth(context);

		int width = screenWidth;
		int height = screenWidth * 9 / 16;

		int[] res = new int[2];
		res[0] = width;
		res[1] = height;
		return res;
	}

}
