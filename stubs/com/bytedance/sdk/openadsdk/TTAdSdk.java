// Stand-in for Pangle's com.bytedance.sdk.openadsdk.TTAdSdk (a vendor AAR, an outside ad service): gives the
// stand-in ad manager, which serves no ad.
package com.bytedance.sdk.openadsdk;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();

    private TTAdSdk() {
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }
}
