// Stand-in for the Facebook Audience Network SDK (no ad server is reachable here): AdSize.
package com.facebook.ads;

/**
 * A size in dp.
 */
public class AdSize {
    final int mWidth;
    final int mHeight;

    public AdSize(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
