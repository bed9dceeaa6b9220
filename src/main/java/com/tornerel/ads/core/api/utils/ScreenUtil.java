/*
 * Converts dp to whole pixels by display density and reads the screen width in pixels.
 */
package com.tornerel.ads.core.api.utils;

import android.content.Context;

public class ScreenUtil {
    public static int dp2px(Context context, float dp) {
        // Rounded, e.g. 50 dp at density 2.75 is 137.5 and gives 138 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
