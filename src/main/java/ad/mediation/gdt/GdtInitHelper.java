/*
 * Holds the adapter's init settings, where initCallback maps a SparseArray of values to a result.
 */
package ad.mediation.gdt;

import android.util.SparseArray;

import java.util.function.Function;

/** The GDT adapter's init settings; initCallback receives the SDK's dialog events. */
public class GdtInitHelper {
    public InitConfig initConfig;

    public static class InitConfig {
        public Function<SparseArray<Object>, Object> initCallback;
    }
}
