/*
 * Runnable that applies one action to the wrapper's native ad, chosen by mode: 0 destroys the ad,
 * and any other value sends it a win notification with the wrapper's CPM cast to int.
 */
package ad.mediation.gdt;

import com.qq.e.ads.nativ.NativeUnifiedADData;

public final class NativeAdDestroyTask implements Runnable {

    public final NativeAdWrapper adWrapper;
    public final int mode;

    public NativeAdDestroyTask(NativeAdWrapper adWrapper, int mode) {
        this.mode = mode;
        this.adWrapper = adWrapper;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                NativeUnifiedADData ad = adWrapper.nativeAd;
                // A null ad makes the destroy step a no-op.
                if (ad != null) {
                    ad.destroy();
                }
                break;

            default:
                adWrapper.nativeAd.sendWinNotification((int) adWrapper.getCpm());
                break;
        }

    }
}
