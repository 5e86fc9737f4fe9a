/*
 * Wraps one loaded NativeUnifiedADData as a mediation ad bridge. The loader, slot values and
 * context it was created with are kept in final fields, and tag defaults to the same "TMe" used
 * for logging.
 */
package ad.mediation.gdt;

import android.content.Context;

import com.bytedance.msdk.adapter.gdt.base.config.MediationAdSlotValueSet;
import com.bytedance.msdk.adapter.gdt.base.proto.MediationBaseAdBridge;
import com.qq.e.ads.nativ.NativeUnifiedADData;

/** A loaded GDT native ad. */
public class NativeAdWrapper extends MediationBaseAdBridge {
    public final AdLoader adLoader;
    public final NativeUnifiedADData nativeAd;
    public final MediationAdSlotValueSet slotValues;
    public final Context context;
    public String tag = "TMe";
    private double cpm;

    public NativeAdWrapper(AdLoader adLoader, NativeUnifiedADData nativeAd, MediationAdSlotValueSet slotValues, Context context) {
        this.adLoader = adLoader;
        this.nativeAd = nativeAd;
        this.slotValues = slotValues;
        this.context = context;
    }

    public double getCpm() {
        return cpm;
    }

    /** 2 while the ad is valid, else 4. */
    public Object getState() {
        // A null nativeAd yields 4 without calling isValid, the same rule BannerAdWrapper applies
        // to its banner.
        return nativeAd != null && nativeAd.isValid() ? 2 : 4;
    }
}
