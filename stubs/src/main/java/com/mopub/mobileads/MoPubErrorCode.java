// Stand-in for the MoPub SDK (no ad server is reachable here): MoPubErrorCode.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID("Unable to serve ad due to missing or empty ad unit ID."),
    NO_FILL("No ads found."),
    NO_CONNECTION("No internet connection detected."),
    NETWORK_TIMEOUT("Third-party network failed to respond in a timely manner."),
    VIDEO_PLAYBACK_ERROR("Error playing a video.");

    private final String mMessage;

    MoPubErrorCode(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
