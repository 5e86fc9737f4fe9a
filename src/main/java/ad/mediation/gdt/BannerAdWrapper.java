/*
 * Wraps an ad SDK UnifiedBannerView as a mediation ad bridge and keeps the cpm and cpm level
 * passed to its setters.
 */
package ad.mediation.gdt;

import com.bytedance.msdk.adapter.gdt.base.proto.MediationBaseAdBridge;
import com.qq.e.ads.banner2.UnifiedBannerView;

/** A loaded GDT banner with its price. */
public class BannerAdWrapper extends MediationBaseAdBridge {
    public UnifiedBannerView bannerView;
    private double cpm;
    private String cpmLevel;

    public double getCpm() {
        return cpm;
    }

    public void setCpm(double cpm) {
        this.cpm = cpm;
    }

    public void setCpmLevel(String cpmLevel) {
        this.cpmLevel = cpmLevel;
    }

    /** 2 while the banner is valid, else 4. */
    public Object getState() {
        // A null bannerView counts as invalid, so isValid is only called on a present view.
        return bannerView != null && bannerView.isValid() ? 2 : 4;
    }
}
