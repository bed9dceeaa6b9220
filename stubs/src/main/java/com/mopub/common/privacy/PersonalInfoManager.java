// Stand-in for the MoPub SDK (no ad server is reachable here): PersonalInfoManager.
package com.mopub.common.privacy;

public class PersonalInfoManager {
    private boolean mConsent;

    public void grantConsent() {
        mConsent = true;
    }

    public void revokeConsent() {
        mConsent = false;
    }

    public boolean canCollectPersonalInformation() {
        return mConsent;
    }
}
