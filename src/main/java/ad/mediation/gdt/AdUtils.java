/*
 * Static logging helper for the ad adapter; the private constructor blocks instantiation, and
 * every message goes to the "TMe" tag.
 */
package ad.mediation.gdt;

import android.content.Context;

import com.bytedance.msdk.adapter.gdt.base.utils.MediationApiLog;

public final class AdUtils {
    private AdUtils() {
    }

    /** Logs that a load task of the given class ran. */
    public static void recordLoadTask(Context context, String taskName) {
        MediationApiLog.i("TMe", "load task " + taskName);
    }
}
