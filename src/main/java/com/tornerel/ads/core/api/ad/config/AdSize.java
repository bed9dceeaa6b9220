/*
 * An immutable width and height, used by AdConfig for the express ad size; toString prints, for
 * example, AdSize{320x180}.
 */
package com.tornerel.ads.core.api.ad.config;

/**
 * A size in dp.
 */
public class AdSize {
    private final int mWidth;
    private final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public String toString() {
        return "AdSize{" + mWidth + "x" + mHeight + "}";
    }
}
