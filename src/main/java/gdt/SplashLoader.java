package gdt;

import android.util.SparseArray;

/** Loads a GDT splash ad; loadCallback receives the load result. */
public class SplashLoader {
    public GdtAdHolder ad;
    public Object splashAd;
    public java.util.function.Function<SparseArray<Object>, Object> loadCallback;
}
