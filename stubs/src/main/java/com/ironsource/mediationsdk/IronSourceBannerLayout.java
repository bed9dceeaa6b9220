// Stand-in for the IronSource SDK (no ad server is reachable here): IronSourceBannerLayout.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

import standin.AdServer;

/**
 * The banner view, sized by its ISBannerSize in dp. A click on it, once loaded, is the ad's click,
 * and opens the ad's full-screen view, which the user then closes.
 */
public class IronSourceBannerLayout extends FrameLayout {
    BannerListener mListener;
    boolean mLoaded;

    IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        float density = activity.getResources().getDisplayMetrics().density;
        setLayoutParams(new FrameLayout.LayoutParams(Math.round(size.mWidth * density),
                Math.round(size.mHeight * density)));
        setOnClickListener(v -> {
            final BannerListener listener = mListener;
            if (mLoaded && listener != null) {
                AdServer.post(() -> {
                    listener.onBannerAdClicked();
                    listener.onBannerAdScreenPresented();
                    listener.onBannerAdScreenDismissed();
                });
            }
        });
    }

    public void setBannerListener(BannerListener listener) {
        mListener = listener;
    }
}
