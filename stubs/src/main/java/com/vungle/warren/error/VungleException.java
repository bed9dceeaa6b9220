// Stand-in for the Vungle SDK (no ad server is reachable here): VungleException.
package com.vungle.warren.error;

public class VungleException extends Exception {
    public static final int INCORRECT_DEFAULT_API_KEY = 6;

    private final int mExceptionCode;

    public VungleException(int exceptionCode) {
        super("Vungle error " + exceptionCode);
        mExceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return mExceptionCode;
    }
}
