/*
 * The asset type that native adapters return to the host.
 */
package com.tornerel.ads.core.api.tracker.contentinfo;

public class NativeData extends AdContentInfo {
}
