/*
 * Builds a FrameLayout with a full-size image and a corner text toggle. The mute choice is kept in
 * an InlineCarouselCardState held by reference, not in the view. The setters must run before
 * setUpView: it reads mAd for the image URL and, through updateMuteToggle, mCardState for the
 * label, so either being null there throws. Because the toggle writes into that shared state
 * object, another card given the same state shows the same mute choice.
 */
package com.tornerel.ads.mediation.nativead.mediaview;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.applovin.nativeAds.AppLovinNativeAd;
import com.applovin.sdk.AppLovinSdk;
import com.tornerel.ads.core.api.ad.nativead.layout.NativeAdLayout;
import com.tornerel.ads.core.api.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The media card of an AppLovin native ad: the ad's image, with a mute toggle that flips the card
 * state. No video player is rebuilt, so autoplayVideo only marks playback as started.
 */
public class InlineCarouselCardMediaView extends FrameLayout {
    private static final String TAG = "InlineCarouselCardMediaView";

    private AppLovinNativeAd mAd;
    private AppLovinSdk mSdk;
    /**
     * The toggle changes this object in place rather than replacing it, so whoever else holds it
     * sees each flip.
     */
    private InlineCarouselCardState mCardState;
    private Handler mUiHandler;
    private ImageView mImageView;
    private TextView mMuteToggle;
    private boolean mPlaybackStarted;
    /**
     * Raised only in onDetachedFromWindow and never reset.
     */
    private boolean mDetached;

    public InlineCarouselCardMediaView(Context context) {
        super(context);
    }

    public void setAd(AppLovinNativeAd ad) {
        mAd = ad;
    }

    public void setSdk(AppLovinSdk sdk) {
        mSdk = sdk;
    }

    public InlineCarouselCardState getCardState() {
        return mCardState;
    }

    public void setCardState(InlineCarouselCardState cardState) {
        mCardState = cardState;
    }

    public void setUiHandler(Handler uiHandler) {
        mUiHandler = uiHandler;
    }

    /**
     * Call this once, after setAd and setCardState; each call adds another image and toggle as
     * further children. The image goes in at child index 0 and the toggle at index 1, and code
     * that reaches the toggle by index depends on that order.
     */
    public void setUpView() {
        mImageView = new ImageView(getContext());
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image fills the frame, and CENTER_CROP crops it rather than letterboxing it.
        addView(mImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        NativeAdLayout.loadImage(mAd.getImageUrl(), mImageView);

        mMuteToggle = new TextView(getContext());
        mMuteToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // UNSPECIFIED counts as not muted here. The first tap therefore goes UNSPECIFIED
                // to MUTED, and later taps swap between MUTED and UNMUTED.
                InlineCarouselCardState.MuteState state = mCardState.getMuteState();
                mCardState.setMuteState(state == InlineCarouselCardState.MuteState.MUTED
                        ? InlineCarouselCardState.MuteState.UNMUTED
                        : InlineCarouselCardState.MuteState.MUTED);
                updateMuteToggle();
            }
        });
        // The label is set before the toggle is added, so it never shows empty text.
        updateMuteToggle();
        // The toggle is added after the image, so it draws on top of it in the bottom trailing
        // corner.
        addView(mMuteToggle, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
    }

    /**
     * This reads mCardState, so it needs setCardState first.
     */
    public void autoplayVideo() {
        mPlaybackStarted = true;
        LogUtil.d(TAG, "autoplayVideo: " + mCardState.getMuteState());
    }

    /**
     * True once the card has left its window; it stays so if the card is attached again.
     */
    public boolean isDetached() {
        return mDetached;
    }

    /**
     * Each call returns a new list holding only the image; the mute toggle is left out of it.
     */
    public List<View> getClickableView() {
        List<View> views = new ArrayList<>();
        views.add(mImageView);
        return views;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mDetached = true;
    }

    private void updateMuteToggle() {
        // UNSPECIFIED and UNMUTED both read "Sound on".
        mMuteToggle.setText(mCardState.getMuteState() == InlineCarouselCardState.MuteState.MUTED
                ? "Muted" : "Sound on");
    }
}
