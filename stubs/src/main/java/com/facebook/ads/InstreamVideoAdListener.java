// Stand-in for the Facebook Audience Network SDK (no ad server is reachable here): InstreamVideoAdListener.
package com.facebook.ads;

public interface InstreamVideoAdListener extends AdListener {
    void onAdVideoComplete(Ad ad);
}
