package com.tornerel.ads.core.api.model;

/**
 * Banner sizes a line item can ask for, in dp.
 */
public enum BannerAdSize {
    BANNER_320_50(320, 50),
    BANNER_320_100(320, 100),
    BANNER_300_250(300, 250),
    BANNER_728_90(728, 90),
    BANNER_468_60(468, 60);

    private final int mWidth;
    private final int mHeight;

    BannerAdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
