/*
 * Converts the native SDK's load result into at most one loader callback: success with a new
 * wrapper built from the loader's slot values and context, or failure with a code and message.
 */
package ad.mediation.gdt;

import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.List;

public final class NativeAdLoadListener implements NativeADUnifiedListener {

    public final AdLoader adLoader;

    public NativeAdLoadListener(AdLoader adLoader) {
        this.adLoader = adLoader;
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {
        if (list != null && list.size() > 0) {
            // Only the first non-null ad is delivered; a list of only nulls reports nothing
            for (NativeUnifiedADData ad : list) {
                if (ad != null) {
                    adLoader.callback.notifyAdSuccess(
                            new NativeAdWrapper(adLoader, ad, adLoader.slotValues, adLoader.context),
                            adLoader.context);
                    return;
                }
            }
        } else {
            // Example: an empty list fails here, while a list of null, adA and adB skips the null
            // and delivers adA.
            adLoader.callback.notifyAdFailed(80001, "load list is empty");
        }
    }

    @Override
    public void onNoAD(AdError error) {
        // With no SDK error object, the same 80001 code is used as for an empty list.
        if (error != null) {
            adLoader.callback.notifyAdFailed(error.getErrorCode(), error.getErrorMsg());
        } else {
            adLoader.callback.notifyAdFailed(80001, "error is null");
        }
    }
}
