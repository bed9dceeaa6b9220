// Stand-in for the IronSource SDK (no ad server is reachable here): IronSourceError.
package com.ironsource.mediationsdk.logger;

public class IronSourceError {
    public static final int ERROR_CODE_INIT_FAILED = 1;
    public static final int ERROR_CODE_INVALID_REQUEST = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    public static final int ERROR_CODE_NETWORK = 4;
    public static final int ERROR_CODE_SHOW_FAILED = 5;

    private final int mErrorCode;
    private final String mErrorMessage;

    public IronSourceError(int errorCode, String errorMessage) {
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    @Override
    public String toString() {
        return "errorCode:" + mErrorCode + ", errorMessage:" + mErrorMessage;
    }
}
