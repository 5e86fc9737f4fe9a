/*
 * Runnable that passes the stored context and slot values to the loader's loadAd when run.
 */
package ad.mediation.gdt;

import android.content.Context;

import com.bytedance.msdk.adapter.gdt.base.config.MediationAdSlotValueSet;

public final class AdLoadTask implements Runnable {

    public final Context context;

    public final AdLoader adLoader;

    public final MediationAdSlotValueSet slotValues;

    public AdLoadTask(AdLoader adLoader, MediationAdSlotValueSet slotValues, Context context) {
        this.adLoader = adLoader;
        this.slotValues = slotValues;
        this.context = context;
    }

    @Override
    public void run() {
        adLoader.loadAd(context, slotValues);
        // Reached only after loadAd returns without throwing; an exception from loadAd skips this
        // call.
        AdUtils.recordLoadTask(context, AdLoadTask.class.getName());
    }
}
