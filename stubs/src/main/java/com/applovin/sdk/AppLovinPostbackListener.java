// Stand-in for the AppLovin SDK (no ad server is reachable here): AppLovinPostbackListener.
package com.applovin.sdk;

public interface AppLovinPostbackListener {
    void onPostbackSuccess(String url);

    void onPostbackFailure(String url, int errorCode);
}
