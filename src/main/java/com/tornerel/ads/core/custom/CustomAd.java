/*
 * Base class of every adapter: it keeps the context and line item, the listeners and config the
 * host sets, and whether an ad is loaded. Adapters report events through the listener getters,
 * which all return one inner proxy. The proxy updates the loaded flag and then forwards each event
 * to whichever host listeners are set, skipping null ones. Host listeners are read at each event,
 * so they can be set or replaced after construction. isReady reads the flag the proxy keeps.
 */
package com.tornerel.ads.core.custom;

import android.content.Context;

import com.tornerel.ads.core.api.TorneRelAds;
import com.tornerel.ads.core.api.ad.RewardedVideoAd;
import com.tornerel.ads.core.api.ad.config.AdConfig;
import com.tornerel.ads.core.api.ad.feedlist.Feed;
import com.tornerel.ads.core.api.ad.lifecycle.LifecycleListener;
import com.tornerel.ads.core.api.ad.networkconfig.NetworkConfig;
import com.tornerel.ads.core.api.listener.AdError;
import com.tornerel.ads.core.api.listener.AdListener;
import com.tornerel.ads.core.api.listener.FeedAdListener;
import com.tornerel.ads.core.api.listener.HeaderBiddingListener;
import com.tornerel.ads.core.api.listener.RewardedVideoAdListener;
import com.tornerel.ads.core.api.model.ILineItem;
import com.tornerel.ads.core.internal.bid.BidWinNotice;

/**
 * What every adapter shares: its context and line item, its log tag, the listeners and config
 * that the host hands in, and the load state.
 */
public abstract class CustomAd {
    /**
     * Set to the simple class name before setTag runs, so an override of setTag can replace it.
     */
    protected String TAG;

    private final Context mAdContext;
    private final ILineItem mAdLineItem;
    private AdListener mHostAdListener;
    private FeedAdListener mHostFeedAdListener;
    private HeaderBiddingListener mHostHeaderBiddingListener;
    /**
     * Starts as a new AdConfig so lookups work before the host sets one.
     */
    private AdConfig mAdConfig = new AdConfig();
    /**
     * Set when a load succeeds, cleared on failure, show or close; clicks and rewarded events
     * leave it.
     */
    private boolean mLoaded;
    /**
     * One proxy serves every listener type, so all events share the one loaded flag.
     */
    private final ListenerProxy mListenerProxy = new ListenerProxy();

    protected CustomAd(Context context, ILineItem lineItem) {
        mAdContext = context;
        mAdLineItem = lineItem;
        TAG = getClass().getSimpleName();
        // Called from the constructor, so a subclass override runs before that subclass's own
        // field initialisers.
        setTag();
    }

    /**
     * Subclasses may replace the default log tag, the class's simple name.
     */
    protected void setTag() {
    }

    protected Context getAdContext() {
        return mAdContext;
    }

    protected ILineItem getAdLineItem() {
        return mAdLineItem;
    }

    public void setAdListener(AdListener adListener) {
        mHostAdListener = adListener;
    }

    public void setFeedAdListener(FeedAdListener feedAdListener) {
        mHostFeedAdListener = feedAdListener;
    }

    public void setHeaderBiddingListener(HeaderBiddingListener headerBiddingListener) {
        mHostHeaderBiddingListener = headerBiddingListener;
    }

    public void setAdConfig(AdConfig adConfig) {
        mAdConfig = adConfig;
    }

    protected AdConfig getAdConfig() {
        return mAdConfig;
    }

    /**
     * The host's listener, through the load-state tracking.
     */
    protected AdListener getAdListener() {
        return mListenerProxy;
    }

    /**
     * Package-private; CustomRewardedVideo exposes it under the rewarded listener type.
     */
    RewardedVideoAdListener getRewardedVideoAdListener() {
        return mListenerProxy;
    }

    protected FeedAdListener getFeedAdListener() {
        return mListenerProxy;
    }

    protected HeaderBiddingListener getHeaderBiddingListener() {
        return mListenerProxy;
    }

    /**
     * The config of this ad, or else the app's global one, or null.
     */
    protected <T extends NetworkConfig> T getNetworkConfigOrGlobal(Class<T> clazz) {
        T config = mAdConfig.getNetworkConfig(clazz);
        // The ad's own config wins; the global one is asked only when the ad has none of this
        // class.
        return config != null ? config : TorneRelAds.getDefault().getGlobalNetworkConfig(clazz);
    }

    /**
     * True after the ad loaded, until it is shown, closed or failed.
     */
    protected boolean isReady() {
        return mLoaded;
    }

    /**
     * Adapters that bid override this; the others report that they don't.
     */
    protected void headerBidding() {
        // Goes through the proxy, so it is dropped when the host set no bidding listener.
        getHeaderBiddingListener().onBidFailed(
                AdError.INVALID_REQUEST().appendError("Header Bidding Not Supported"));
    }

    /**
     * Does nothing unless an adapter that bids overrides it.
     */
    protected void notifyHeaderBiddingWin(BidWinNotice notice) {
    }

    /**
     * @return null when the adapter needs no activity events
     */
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    public String getMediationVersion() {
        // An empty string unless an adapter overrides it.
        return "";
    }

    /**
     * Implements every listener interface so the one object can be handed out as any of them.
     */
    private class ListenerProxy implements RewardedVideoAdListener, FeedAdListener,
            HeaderBiddingListener {
        @Override
        public void onAdLoaded() {
            // The flag is set before the host hears, so isReady is already true inside the host's
            // onAdLoaded.
            mLoaded = true;
            if (mHostAdListener != null) {
                mHostAdListener.onAdLoaded();
            }
            // Load results go to both host listeners when both are set.
            if (mHostFeedAdListener != null) {
                mHostFeedAdListener.onAdLoaded();
            }
        }

        @Override
        public void onAdFailedToLoad(AdError error) {
            mLoaded = false;
            if (mHostAdListener != null) {
                mHostAdListener.onAdFailedToLoad(error);
            }
            if (mHostFeedAdListener != null) {
                mHostFeedAdListener.onAdFailedToLoad(error);
            }
        }

        @Override
        public void onAdShown() {
            // Showing uses up the ad, so it is no longer ready.
            mLoaded = false;
            if (mHostAdListener != null) {
                mHostAdListener.onAdShown();
            }
        }

        @Override
        public void onAdClicked() {
            if (mHostAdListener != null) {
                mHostAdListener.onAdClicked();
            }
        }

        @Override
        public void onAdClosed() {
            mLoaded = false;
            if (mHostAdListener != null) {
                mHostAdListener.onAdClosed();
            }
        }

        @Override
        public void onAdShown(Feed<?> feed) {
            // A feed list has one flag, so showing any one feed makes the whole adapter not ready.
            mLoaded = false;
            if (mHostFeedAdListener != null) {
                mHostFeedAdListener.onAdShown(feed);
            }
        }

        @Override
        public void onAdClicked(Feed<?> feed) {
            if (mHostFeedAdListener != null) {
                mHostFeedAdListener.onAdClicked(feed);
            }
        }

        @Override
        public void onAdClosed(Feed<?> feed) {
            mLoaded = false;
            if (mHostFeedAdListener != null) {
                mHostFeedAdListener.onAdClosed(feed);
            }
        }

        @Override
        public void onVideoStarted() {
            // Rewarded events reach the host only if its AdListener is also a
            // RewardedVideoAdListener; otherwise they are dropped.
            if (mHostAdListener instanceof RewardedVideoAdListener) {
                ((RewardedVideoAdListener) mHostAdListener).onVideoStarted();
            }
        }

        @Override
        public void onVideoCompleted() {
            if (mHostAdListener instanceof RewardedVideoAdListener) {
                ((RewardedVideoAdListener) mHostAdListener).onVideoCompleted();
            }
        }

        @Override
        public void onRewarded(RewardedVideoAd.RewardItem rewardItem) {
            if (mHostAdListener instanceof RewardedVideoAdListener) {
                ((RewardedVideoAdListener) mHostAdListener).onRewarded(rewardItem);
            }
        }

        @Override
        public void onRewardFailed() {
            if (mHostAdListener instanceof RewardedVideoAdListener) {
                ((RewardedVideoAdListener) mHostAdListener).onRewardFailed();
            }
        }

        @Override
        public void onBidSuccess(double price) {
            // With no bidding listener set, the price is dropped.
            if (mHostHeaderBiddingListener != null) {
                mHostHeaderBiddingListener.onBidSuccess(price);
            }
        }

        @Override
        public void onBidFailed(AdError error) {
            if (mHostHeaderBiddingListener != null) {
                mHostHeaderBiddingListener.onBidFailed(error);
            }
        }
    }
}
