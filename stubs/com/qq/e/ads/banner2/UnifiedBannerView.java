// STAND-IN for the Tencent GDT ad SDK (com.qq.e, vendor download, not served here): a banner view, only the
// calls the app makes; no ad is ever loaded, so it is never valid.
package com.qq.e.ads.banner2;

public class UnifiedBannerView {
    public void destroy() {
    }

    public void sendWinNotification(int price) {
    }

    public boolean isValid() {
        return false;
    }

    public int getECPM() {
        return -1;
    }

    public String getECPMLevel() {
        return null;
    }
}
