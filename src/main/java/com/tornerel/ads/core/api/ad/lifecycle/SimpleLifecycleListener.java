/*
 * Implements all eight LifecycleListener callbacks with empty bodies. A subclass overrides only
 * the events it reacts to, and every other event, including onBackPressed, then does nothing. The
 * class itself keeps no state.
 */
package com.tornerel.ads.core.api.ad.lifecycle;

import android.app.Activity;

import androidx.annotation.NonNull;

/**
 * A LifecycleListener that ignores every event, for subclasses that need only some of them.
 */
public class SimpleLifecycleListener implements LifecycleListener {
    @Override
    public void onCreate(@NonNull Activity activity) {
    }

    @Override
    public void onStart(@NonNull Activity activity) {
    }

    @Override
    public void onResume(@NonNull Activity activity) {
    }

    @Override
    public void onPause(@NonNull Activity activity) {
    }

    @Override
    public void onStop(@NonNull Activity activity) {
    }

    @Override
    public void onRestart(@NonNull Activity activity) {
    }

    @Override
    public void onDestroy(@NonNull Activity activity) {
    }

    @Override
    public void onBackPressed(@NonNull Activity activity) {
    }
}
