// Stand-in for the MoPub SDK (no ad server is reachable here): MoPubView.
package com.mopub.mobileads;

import android.content.Context;
import android.text.TextUtils;
import android.widget.FrameLayout;

import java.util.Map;

import standin.AdServer;

/**
 * Serves the creative of its ad unit; a click on the loaded banner is reported to the listener.
 */
public class MoPubView extends FrameLayout {
    private String mAdUnitId;
    private BannerAdListener mBannerAdListener;
    private boolean mLoaded;

    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    public MoPubView(Context context) {
        super(context);
        setOnClickListener(v -> {
            if (mLoaded && mBannerAdListener != null) {
                mBannerAdListener.onBannerClicked(this);
            }
        });
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    /**
     * The setting is ignored in this stub, unlike MoPub, where it turns the banner's auto refresh
     * on or off.
     */
    public void setAutorefreshEnabled(boolean enabled) {
    }

    public void setBannerAdListener(BannerAdListener listener) {
        mBannerAdListener = listener;
    }

    /**
     * No banner content is added to the view here, because the load only reads AdServer, unlike
     * MoPub, which fetches and displays one.
     */
    public void loadAd() {
        final Map<String, String> creative = TextUtils.isEmpty(mAdUnitId) ? null : AdServer.get(mAdUnitId);
        final MoPubErrorCode error = TextUtils.isEmpty(mAdUnitId) ? MoPubErrorCode.MISSING_AD_UNIT_ID
                : MoPubErrorCode.NO_FILL;
        AdServer.post(() -> {
            mLoaded = creative != null;
            if (mBannerAdListener == null) {
                return;
            }
            if (creative == null) {
                mBannerAdListener.onBannerFailed(this, error);
            } else {
                mBannerAdListener.onBannerLoaded(this);
            }
        });
    }

    public void destroy() {
        mBannerAdListener = null;
        mLoaded = false;
    }
}
