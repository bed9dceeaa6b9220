// Stand-in for the Facebook Audience Network SDK (no ad server is reachable here): S2SRewardedVideoAdListener.
package com.facebook.ads;

public interface S2SRewardedVideoAdListener extends AdListener {
    void onRewardedVideoCompleted();

    void onRewardServerSuccess();

    void onRewardServerFailed();

    void onRewardedVideoClosed();
}
