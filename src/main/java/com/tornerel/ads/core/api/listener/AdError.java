/*
 * An error whose numeric code is fixed but whose message grows as detail is appended. Each of the
 * four factories builds one with its standard code and text, and the CODE_ constants let callers
 * compare codes.
 */
package com.tornerel.ads.core.api.listener;

/**
 * An error reported to the host: a code and a message. Each factory returns a fresh instance, so
 * the network's detail can be appended to it.
 */
public class AdError {
    public static final int CODE_INVALID_REQUEST = 1;
    public static final int CODE_NO_FILL = 2;
    public static final int CODE_NETWORK_ERROR = 3;
    public static final int CODE_INTERNAL_ERROR = 4;

    private final int mCode;
    /**
     * Not final, because appendError rewrites it in place.
     */
    private String mMessage;

    private AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public static AdError INVALID_REQUEST() {
        return new AdError(CODE_INVALID_REQUEST, "Invalid Request");
    }

    public static AdError NO_FILL() {
        return new AdError(CODE_NO_FILL, "No Fill");
    }

    public static AdError NETWORK_ERROR() {
        return new AdError(CODE_NETWORK_ERROR, "Network Error");
    }

    public static AdError INTERNAL_ERROR() {
        return new AdError(CODE_INTERNAL_ERROR, "Internal Error");
    }

    public AdError appendError(String error) {
        // Each call adds another " | " segment to the same object. For example,
        // NO_FILL().appendError(204, "empty") gives the message "No Fill | [204] empty".
        mMessage = mMessage + " | " + error;
        return this;
    }

    public AdError appendError(int networkCode, String error) {
        // Puts the network's code in brackets in front of its message, then appends both as one
        // segment.
        return appendError("[" + networkCode + "] " + error);
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    @Override
    public String toString() {
        return "AdError{" + mCode + ", " + mMessage + "}";
    }
}
