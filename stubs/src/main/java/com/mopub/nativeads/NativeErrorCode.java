// Stand-in for the MoPub SDK (no ad server is reachable here): NativeErrorCode.
package com.mopub.nativeads;

public enum NativeErrorCode {
    INVALID_REQUEST_URL("Invalid request url."),
    NETWORK_NO_FILL("No ad returned."),
    CONNECTION_ERROR("Network is unavailable."),
    NETWORK_TIMEOUT("Request timed out.");

    private final String mMessage;

    NativeErrorCode(String message) {
        mMessage = message;
    }

    @Override
    public String toString() {
        return mMessage;
    }
}
