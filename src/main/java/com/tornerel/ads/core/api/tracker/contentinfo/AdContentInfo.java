/*
 * Plain holder for the text, image and icon URLs, rating, content type and mode of a native ad.
 * Every field starts null or zero and is filled through its setter; nothing is checked or derived.
 * toString prints each field by name.
 */
package com.tornerel.ads.core.api.tracker.contentinfo;

/**
 * The assets of one native ad, as the host reads them.
 */
public class AdContentInfo {
    /**
     * Whether the main asset is a large image or a video.
     */
    public enum ContentType {
        LARGE_IMAGE,
        VIDEO
    }

    private String mTitle;
    private String mBody;
    private String mAdvertiser;
    private String mCallToAction;
    private String mImageUrl;
    private String mIconUrl;
    /**
     * Kept as text, so no number is parsed or checked here.
     */
    private String mRating;
    /**
     * Null until set, like every other reference field.
     */
    private ContentType mContentType;
    /**
     * An int with no meaning defined in this class; 0 until set.
     */
    private int mAdMode;

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getBody() {
        return mBody;
    }

    public void setBody(String body) {
        mBody = body;
    }

    public String getAdvertiser() {
        return mAdvertiser;
    }

    public void setAdvertiser(String advertiser) {
        mAdvertiser = advertiser;
    }

    public String getCallToAction() {
        return mCallToAction;
    }

    public void setCallToAction(String callToAction) {
        mCallToAction = callToAction;
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        mImageUrl = imageUrl;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    public void setIconUrl(String iconUrl) {
        mIconUrl = iconUrl;
    }

    public String getRating() {
        return mRating;
    }

    public void setRating(String rating) {
        mRating = rating;
    }

    public ContentType getContentType() {
        return mContentType;
    }

    public void setContentType(ContentType contentType) {
        mContentType = contentType;
    }

    public int getAdMode() {
        return mAdMode;
    }

    public void setAdMode(int adMode) {
        mAdMode = adMode;
    }

    @Override
    public String toString() {
        // Null fields print as "null", so a partly filled object still prints every field.
        return getClass().getSimpleName() + "{title=" + mTitle + ", body=" + mBody
                + ", advertiser=" + mAdvertiser + ", callToAction=" + mCallToAction
                + ", imageUrl=" + mImageUrl + ", iconUrl=" + mIconUrl + ", rating=" + mRating
                + ", contentType=" + mContentType + ", adMode=" + mAdMode + "}";
    }
}
