// Stand-in for ByteDance AppLog's Tracker (the analytics service is not reachable here).
package com.bytedance.applog.tracker;

import android.util.Log;
import android.view.View;

public final class Tracker {
    private Tracker() {
    }

    public static void onClick(View view) {
        Log.d("Tracker", "onClick " + view);
    }
}
