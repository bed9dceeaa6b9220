/*
 * Adapts AppLovin rewarded video to the CustomRewardedVideo contract in two modes. With header
 * bidding, headerBidding stores the bid response and loadAd later fetches the ad from that
 * response's payload token. Otherwise loadAd waits for SDK initialization, creates a zone-based or
 * default incentivized interstitial once, and preloads it. show uses whichever object exists and
 * routes AppLovin reward, playback, display and click events to the ad listener. Both the bid and
 * load paths stop early when the AppLovin key metadata is missing.
 */
package com.tornerel.ads.mediation.rewardedvideo;

import android.content.Context;
import android.text.TextUtils;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.facebook.biddingkit.gen.AppLovinAdFormat;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.api.utils.LogUtil;
import com.tornerel.ads.core.custom.CustomRewardedVideo;
import com.tornerel.ads.core.internal.bid.BidWinNotice;
import com.tornerel.ads.mediation.helper.AppLovinBidHelper;
import com.tornerel.ads.mediation.helper.AppLovinHelper;

import java.util.Map;

public class AppLovinRewardedVideo extends CustomRewardedVideo {
    private Context mContext;
    private ILineItem mLineItem;
    /**
     * Set only by a successful bid; in loadAd its presence, not the line item's bidding flag,
     * selects the token load path.
     */
    private AppLovinBidHelper.BidResponse mBidResponse;
    /**
     * Created lazily on the plain path and reused across loads; in show, a non-null value selects
     * the plain display path.
     */
    private AppLovinIncentivizedInterstitial mNormalRewardedVideo;
    /**
     * Ad returned by the token load, kept so show can hand it to a fresh interstitial.
     */
    private AppLovinAd mBidRewardedVideoAd;

    public AppLovinRewardedVideo(Context context, ILineItem lineItem) {
        super(context, lineItem);
        mContext = context;
        mLineItem = lineItem;
        // The core SDK is initialized for every instance; the bidding helper is set up only for
        // header-bidding line items.
        AppLovinHelper.init(context);
        if (mLineItem.isHeaderBidding()) {
            //初始化竞价工具类
            AppLovinBidHelper.init(context);
        }
    }

    @Override
    protected void headerBidding() {
        //判断key是否存在
        if (!AppLovinHelper.hasAppLovinKeyMetaData(mContext)) {
            // A missing key fails the bid at once and skips registering for SDK initialization.
            getHeaderBiddingListener().onBidFailed(AppLovinHelper.getAppLovinKeyNotSetError());

            return;
        }
        //注册 核心SDK 初始化监听者
        AppLovinHelper.registerInitListener(new AppLovinHelper.SdkInitializationListener() {
            @Override
            public void onSdkInitialized() {
                AppLovinBidHelper.doHeaderBidding(mContext, AppLovinAdFormat.REWARDED_VIDEO, getHeaderBiddingListener(), new AppLovinBidHelper.BidSuccessCallback() {
                    @Override
                    public void onSuccess(AppLovinBidHelper.BidResponse response) {
                        mBidResponse = response;
                    }
                });
            }
        });
    }

    @Override
    protected void notifyHeaderBiddingWin(BidWinNotice bidWinNotice) {
        // Passes the stored response, which is still null if no bid succeeded, to the helper along
        // with the win notice.
        AppLovinBidHelper.notifyWin(mBidResponse, bidWinNotice);
    }

    @Override
    protected void loadAd() {
        if (!AppLovinHelper.hasAppLovinKeyMetaData(mContext)) {
            getAdListener().onAdFailedToLoad(AppLovinHelper.getAppLovinKeyNotSetError());

            return;
        }

        // Consent is pushed to the SDK before either path issues a request.
        AppLovinHelper.setGdprConsent(mContext);

        //是否走的竞价
        if (mBidResponse != null) {
            // The bid payload is used as an ad token; the received ad is kept in a field rather
            // than inside an interstitial object.
            AppLovinSdk.getInstance(mContext).getAdService().loadNextAdForAdToken(mBidResponse.getBid().getPayload(), new AppLovinAdLoadListener() {
                @Override
                public void adReceived(AppLovinAd appLovinAd) {
                    LogUtil.d(TAG, "adReceived");
                    mBidRewardedVideoAd = appLovinAd;
                    getAdListener().onAdLoaded();
                }

                @Override
                public void failedToReceiveAd(int errorCode) {
                    LogUtil.d(TAG, "failedToReceiveAd");
                    getAdListener().onAdFailedToLoad(AppLovinHelper.getAdError(errorCode));
                }
            });
        } else {
            //明文加载
            //注册 核心SDK 初始化监听者
            AppLovinHelper.registerInitListener(new AppLovinHelper.SdkInitializationListener() {
                @Override
                public void onSdkInitialized() {
                    //初始化 RewardedVideo
                    if (mNormalRewardedVideo == null) {
                        // The zone id from the server extras picks the constructor;
                        // TextUtils.isEmpty treats a null id the same as an empty one.
                        String zoneId = AppLovinHelper.getZoneId(mLineItem.getServerExtras());
                        if (TextUtils.isEmpty(zoneId)) {
                            //没值就是加载任意类型广告位
                            mNormalRewardedVideo =
                                    AppLovinIncentivizedInterstitial.create(mContext);
                        } else {
                            //指定类型广告位
                            mNormalRewardedVideo =
                                    AppLovinIncentivizedInterstitial.create(zoneId, AppLovinSdk.getInstance(mContext));
                        }
                    }
                    //加载
                    mNormalRewardedVideo.preload(new AppLovinAdLoadListener() {
                        // Unlike the token path, the received ad isn't stored here; the
                        // interstitial object holds it for isReady and show.
                        @Override
                        public void adReceived(AppLovinAd appLovinAd) {
                            LogUtil.d(TAG, "adReceived");
                            getAdListener().onAdLoaded();
                        }

                        @Override
                        public void failedToReceiveAd(int errorCode) {
                            LogUtil.d(TAG, "failedToReceiveAd");
                            getAdListener().onAdFailedToLoad(AppLovinHelper.getAdError(errorCode));
                        }
                    });
                }
            });
        }


    }

    @Override
    protected boolean isReady() {
        //是否走的竞价
        if (mLineItem.isHeaderBidding()) {
            // Header-bidding line items leave readiness to the base class; plain ones ask the
            // interstitial created in loadAd.
            return super.isReady();
        } else {
            return mNormalRewardedVideo.isAdReadyToDisplay();
        }
    }

    @Override
    protected void show() {
        AppLovinAdRewardListener rewardListener = new AppLovinAdRewardListener() {
            @Override
            public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
                LogUtil.d(TAG, "userRewardVerified");
                // The currency is passed through unchanged and the amount is parsed as a float and
                // truncated to int, so "2.7" becomes a reward of 2.
                String currency = map.get("currency");
                float amount = Float.valueOf(map.get("amount"));
                RewardedVideoAd.RewardItem item = new RewardedVideoAd.RewardItem(currency, (int) amount);
                getAdListener().onRewarded(item);
            }

            @Override
            public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
                LogUtil.d(TAG, "userOverQuota");
                // Over-quota, rejected and failed-validation outcomes all map to onRewardFailed;
                // declining to view only logs.
                getAdListener().onRewardFailed();
            }

            @Override
            public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
                LogUtil.d(TAG, "userRewardRejected");
                getAdListener().onRewardFailed();
            }

            @Override
            public void validationRequestFailed(AppLovinAd appLovinAd, int errorCode) {
                LogUtil.d(TAG, "validationRequestFailed");
                getAdListener().onRewardFailed();
            }

            @Override
            public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "userDeclinedToViewAd");
            }
        };

        AppLovinAdVideoPlaybackListener playbackListener = new AppLovinAdVideoPlaybackListener() {
            @Override
            public void videoPlaybackBegan(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "videoPlaybackBegan");
                getAdListener().onVideoStarted();

            }

            @Override
            public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
                LogUtil.d(TAG, "videoPlaybackEnded, percentViewed: " + percentViewed + ", fullyWatched: " + fullyWatched);
                // Completion is reported whenever playback ends, whatever percentViewed or
                // fullyWatched say; those values are only logged.
                getAdListener().onVideoCompleted();
            }
        };

        AppLovinAdDisplayListener displayListener = new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "adDisplayed");
                getAdListener().onAdShown();

            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "adHidden");
                getAdListener().onAdClosed();
            }
        };

        AppLovinAdClickListener clickListener = new AppLovinAdClickListener() {
            @Override
            public void adClicked(AppLovinAd appLovinAd) {
                LogUtil.d(TAG, "adClicked");
                getAdListener().onAdClicked();
            }
        };

        setMuted();

        // The display path depends on whether loadAd created the plain interstitial, not on the
        // line item's bidding flag.
        if (mNormalRewardedVideo != null) {
            //明文方式显示的
            mNormalRewardedVideo.show(mContext, rewardListener, playbackListener, displayListener, clickListener);
        } else {
            //竞价方式显示出来
            AppLovinIncentivizedInterstitial.create(mContext).show(mBidRewardedVideoAd, mContext, rewardListener, playbackListener, displayListener, clickListener);
        }
    }

    @Override
    protected void destroy() {

    }

    @Override
    public String getMediationVersion() {
        return "9.12.8.0";
    }

    /**
     * Reads the muted flag from the ad config and applies it through AppLovinHelper, tagged with
     * this adapter's log tag.
     */
    private void setMuted() {
        boolean muted = getAdConfig().isMuted();
        LogUtil.d(TAG, "AdConfig Muted: " + muted);
        AppLovinHelper.setMuted(TAG, mContext, muted);
    }
}
