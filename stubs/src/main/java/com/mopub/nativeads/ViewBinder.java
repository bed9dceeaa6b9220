// Stand-in for the MoPub SDK (no ad server is reachable here): ViewBinder.
package com.mopub.nativeads;

/**
 * The adapters render into the host's layout, so the layout id is not used.
 */
public class ViewBinder {
    private ViewBinder() {
    }

    public static final class Builder {
        public Builder(int layoutId) {
        }

        public ViewBinder build() {
            return new ViewBinder();
        }
    }
}
