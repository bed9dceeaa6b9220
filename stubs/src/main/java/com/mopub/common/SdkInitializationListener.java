// Stand-in for the MoPub SDK (no ad server is reachable here): SdkInitializationListener.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
