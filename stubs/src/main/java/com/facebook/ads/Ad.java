// Stand-in for the Facebook Audience Network SDK (no ad server is reachable here): Ad.
package com.facebook.ads;

/**
 * Every ad; the listeners' callbacks name the ad they are about.
 */
public interface Ad {
}
