/*
 * Callable that reports banner state chosen by mode: 0 returns 2 when the banner view exists and
 * is valid and 4 otherwise, while any other mode returns the wrapper's getState result.
 */
package ad.mediation.gdt;

import com.qq.e.ads.banner2.UnifiedBannerView;

import java.util.concurrent.Callable;

public final class BannerStateCallable implements Callable {

    public final BannerAdWrapper adWrapper;
    public final int mode;

    public BannerStateCallable(BannerAdWrapper adWrapper, int mode) {
        this.mode = mode;
        this.adWrapper = adWrapper;
    }

    @Override
    public Object call() {
        switch (mode) {
            case 0:
                UnifiedBannerView banner = adWrapper.bannerView;
                return banner != null && banner.isValid() ? 2 : 4;

            default:
                return adWrapper.getState();
        }
    }
}
