/*
 * Instances are made only by Builder, which stores the host's views in private fields. Every
 * setter checks its target for null first. Text and rating are set directly. Icon and media images
 * go through loadImage, which decodes them on one shared background thread and applies them
 * through a main-looper handler. setMediaView keeps the media slot down to a single child, and
 * getInteractiveViewList gives the views for an adapter to register for clicks.
 */
package com.tornerel.ads.core.api.ad.nativead.layout;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tornerel.ads.core.api.utils.LogUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The host's views for one native ad. The adapters fill them; a view the host did not give is
 * skipped.
 */
public class NativeAdLayout {
    private static final String TAG = "NativeAdLayout";
    /**
     * A single thread shared by every layout, so image loads run one at a time in the order they
     * were submitted.
     */
    private static final ExecutorService IMAGE_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * Brings decoded bitmaps back to the main thread, the only thread where views may be changed.
     */
    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    private ViewGroup mRootLayout;
    private TextView mTitle;
    /**
     * Has no getter; it is set only through the Builder and written only by setSubTitle.
     */
    private TextView mSubTitle;
    private TextView mBody;
    private TextView mAdvertiser;
    private TextView mCallToAction;
    private RatingBar mRating;
    private ImageView mIcon;
    private ViewGroup mMediaViewLayout;
    private ViewGroup mAdChoicesLayout;

    /**
     * Private, so Builder is the only way to get an instance.
     */
    private NativeAdLayout() {
    }

    public ViewGroup getRootLayout() {
        return mRootLayout;
    }

    public TextView getTitle() {
        return mTitle;
    }

    public TextView getBody() {
        return mBody;
    }

    public TextView getAdvertiser() {
        return mAdvertiser;
    }

    public TextView getCallToAction() {
        return mCallToAction;
    }

    public ImageView getIcon() {
        return mIcon;
    }

    public boolean hasMediaViewLayout() {
        return mMediaViewLayout != null;
    }

    public ViewGroup getMediaViewLayout() {
        return mMediaViewLayout;
    }

    public boolean hasAdChoicesLayout() {
        return mAdChoicesLayout != null;
    }

    public ViewGroup getAdChoicesLayout() {
        return mAdChoicesLayout;
    }

    public void setTitle(String title) {
        setText(mTitle, title);
    }

    public void setSubTitle(String subTitle) {
        setText(mSubTitle, subTitle);
    }

    public void setBody(String body) {
        setText(mBody, body);
    }

    public void setAdvertiser(String advertiser) {
        setText(mAdvertiser, advertiser);
    }

    public void setCallToAction(String callToAction) {
        setText(mCallToAction, callToAction);
    }

    /**
     * The double is narrowed to float for RatingBar.
     */
    public void setRating(double rating) {
        if (mRating != null) {
            mRating.setRating((float) rating);
        }
    }

    public void setIcon(String url) {
        if (mIcon != null) {
            loadImage(url, mIcon);
        }
    }

    /**
     * Each call creates a new ImageView and puts it in the slot before loading starts. With an
     * empty url, loadImage returns at once and the slot keeps an empty ImageView.
     */
    public void setMedia(String url) {
        if (mMediaViewLayout != null) {
            ImageView imageView = new ImageView(mMediaViewLayout.getContext());
            setMediaView(imageView);
            loadImage(url, imageView);
        }
    }

    /**
     * Puts the view into the media slot, in place of what was there.
     */
    public void setMediaView(View mediaView) {
        if (mMediaViewLayout == null || mediaView == null) {
            return;
        }
        // A view can have only one parent, and adding one that still has a parent throws
        // IllegalStateException, so it is detached first; a view already in this slot is detached
        // too and then re-added.
        if (mediaView.getParent() instanceof ViewGroup) {
            ((ViewGroup) mediaView.getParent()).removeView(mediaView);
        }
        // Clearing the slot before adding leaves it with exactly one child.
        mMediaViewLayout.removeAllViews();
        mMediaViewLayout.addView(mediaView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * A fresh list of the views that the host gave, except the root and the AdChoices slot.
     */
    public List<View> getInteractiveViewList() {
        List<View> views = new ArrayList<>();
        // The order is title, subtitle, body, advertiser, call to action, rating, icon, media
        // slot.
        for (View view : new View[]{mTitle, mSubTitle, mBody, mAdvertiser, mCallToAction, mRating,
                mIcon, mMediaViewLayout}) {
            if (view != null) {
                views.add(view);
            }
        }
        return views;
    }

    private static void setText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    /**
     * Decodes the image at an http(s) or file URL off the main thread, and sets it on the main
     * thread.
     */
    public static void loadImage(final String url, final ImageView imageView) {
        // A null or empty url, or a null view, returns without logging anything.
        if (TextUtils.isEmpty(url) || imageView == null) {
            return;
        }
        IMAGE_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // try-with-resources closes the stream whether decoding succeeds or fails.
                // decodeStream returns null for data it cannot decode, and setting a null bitmap
                // clears the view.
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    MAIN_HANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception e) {
                    // A malformed URL or a read error is only logged, and the view keeps its
                    // current image.
                    LogUtil.e(TAG, "loadImage failed: " + url + ", " + e);
                }
            }
        });
    }

    /**
     * Each setter returns the builder, so calls can be chained. build returns the one layout the
     * builder holds, so calling a setter after build still changes that layout. Slots never set
     * stay null.
     */
    public static class Builder {
        private final NativeAdLayout mLayout = new NativeAdLayout();

        public Builder(ViewGroup rootLayout) {
            mLayout.mRootLayout = rootLayout;
        }

        public Builder setTitleView(TextView view) {
            mLayout.mTitle = view;
            return this;
        }

        public Builder setSubTitleView(TextView view) {
            mLayout.mSubTitle = view;
            return this;
        }

        public Builder setBodyView(TextView view) {
            mLayout.mBody = view;
            return this;
        }

        public Builder setAdvertiserView(TextView view) {
            mLayout.mAdvertiser = view;
            return this;
        }

        public Builder setCallToActionView(TextView view) {
            mLayout.mCallToAction = view;
            return this;
        }

        public Builder setRatingView(RatingBar view) {
            mLayout.mRating = view;
            return this;
        }

        public Builder setIconView(ImageView view) {
            mLayout.mIcon = view;
            return this;
        }

        public Builder setMediaViewLayout(ViewGroup view) {
            mLayout.mMediaViewLayout = view;
            return this;
        }

        public Builder setAdChoicesLayout(ViewGroup view) {
            mLayout.mAdChoicesLayout = view;
            return this;
        }

        public NativeAdLayout build() {
            return mLayout;
        }
    }
}
