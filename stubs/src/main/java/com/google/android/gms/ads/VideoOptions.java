// Stand-in for the Google Mobile Ads SDK (no ad server is reachable here): VideoOptions.
package com.google.android.gms.ads;

// The stand-in plays no video, so the options are accepted and ignored.
public final class VideoOptions {
    private VideoOptions() {
    }

    public static final class Builder {
        public Builder setStartMuted(boolean startMuted) {
            return this;
        }

        public VideoOptions build() {
            return new VideoOptions();
        }
    }
}
