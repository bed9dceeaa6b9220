/*
 * One callback per Activity lifecycle event, plus the back press, each given the activity. An
 * adapter supplies one through getLifecycleListener, and ExampleHost calls onResume, onPause and
 * onDestroy on it.
 */
package com.tornerel.ads.core.api.ad.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * The host forwards its activity's lifecycle to an adapter through this.
 */
public interface LifecycleListener {
    void onCreate(@NonNull Activity activity);

    void onStart(@NonNull Activity activity);

    void onResume(@NonNull Activity activity);

    void onPause(@NonNull Activity activity);

    void onStop(@NonNull Activity activity);

    void onRestart(@NonNull Activity activity);

    void onDestroy(@NonNull Activity activity);

    void onBackPressed(@NonNull Activity activity);
}
