/*
 * Runnable that applies one banner action chosen by mode: 0 destroys the wrapper's banner view,
 * and any other value sends it a win notification with the wrapper's CPM cast to int.
 */
package ad.mediation.gdt;

import com.qq.e.ads.banner2.UnifiedBannerView;

public final class BannerDestroyTask implements Runnable {

    public final BannerAdWrapper adWrapper;
    public final int mode;

    public BannerDestroyTask(BannerAdWrapper adWrapper, int mode) {
        this.mode = mode;
        this.adWrapper = adWrapper;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                UnifiedBannerView banner = adWrapper.bannerView;
                // A null view makes the destroy step a no-op.
                if (banner != null) {
                    banner.destroy();
                }
                break;

            default:
                adWrapper.bannerView.sendWinNotification((int) adWrapper.getCpm());
                break;
        }

    }
}
