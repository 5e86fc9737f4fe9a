/*
 * Callable that reports native ad state chosen by mode: 0 returns 2 when the wrapper's ad exists
 * and is valid and 4 otherwise, while any other mode returns the wrapper's getState result.
 */
package ad.mediation.gdt;

import com.qq.e.comm.pi.LADI;

import java.util.concurrent.Callable;

public final class NativeAdStateCallable implements Callable {

    public final NativeAdWrapper adWrapper;
    public final int mode;

    public NativeAdStateCallable(NativeAdWrapper adWrapper, int mode) {
        this.mode = mode;
        this.adWrapper = adWrapper;
    }

    @Override
    public Object call() {
        switch (mode) {
            case 0:
                LADI ad = adWrapper.nativeAd;
                return ad != null && ad.isValid() ? 2 : 4;

            default:
                return adWrapper.getState();
        }
    }
}
