package com.tornerel.ads.core.api.ad.interaction;

public abstract class SimpleImpressionListener {
    /**
     * Called each time the watched view becomes visible.
     */
    public void onVisible() {
    }

    /**
     * Called once, the first time the watched view is at least half on screen.
     */
    public abstract void onImpression();
}
