/*
 * Holds the state of one ad load for the mediation layer. loadAd only stores the context and slot
 * values in public fields. Results reach the mediation side through a Callback that the owner
 * assigns to the callback field.
 */
package ad.mediation.gdt;

import android.content.Context;

import com.bytedance.msdk.adapter.gdt.base.config.MediationAdSlotValueSet;
import com.bytedance.msdk.adapter.gdt.base.proto.MediationBaseAdBridge;

/** Loads a GDT ad for a mediation slot and reports the result to {@link #callback}. */
public class AdLoader {
    public Callback callback;
    public MediationAdSlotValueSet slotValues;
    public Context context;

    public void loadAd(Context context, MediationAdSlotValueSet slotValues) {
        this.context = context;
        this.slotValues = slotValues;
    }

    /** The mediation side of a load. */
    public interface Callback {
        boolean isClientBidding();

        boolean isMultiBidding();

        void notifyAdSuccess(MediationBaseAdBridge ad, Object extra);

        void notifyAdFailed(int code, String message);
    }
}
