// Stand-in for the IronSource SDK (no ad server is reachable here): ISBannerSize.
package com.ironsource.mediationsdk;

public class ISBannerSize {
    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);
    public static final ISBannerSize LARGE = new ISBannerSize(320, 100);
    public static final ISBannerSize RECTANGLE = new ISBannerSize(300, 250);

    final int mWidth;
    final int mHeight;

    public ISBannerSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
