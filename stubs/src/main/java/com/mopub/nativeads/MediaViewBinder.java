// Stand-in for the MoPub SDK (no ad server is reachable here): MediaViewBinder.
package com.mopub.nativeads;

/**
 * The adapters render into the host's layout, so the layout id is not used.
 */
public class MediaViewBinder {
    private MediaViewBinder() {
    }

    public static final class Builder {
        public Builder(int layoutId) {
        }

        public MediaViewBinder build() {
            return new MediaViewBinder();
        }
    }
}
