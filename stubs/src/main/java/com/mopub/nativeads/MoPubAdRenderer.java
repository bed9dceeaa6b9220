// Stand-in for the MoPub SDK (no ad server is reachable here): MoPubAdRenderer.
package com.mopub.nativeads;

public interface MoPubAdRenderer {
}
