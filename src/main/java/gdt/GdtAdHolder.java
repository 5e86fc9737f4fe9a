package gdt;

import android.util.SparseArray;

/** A loaded GDT ad of the given kind; callback receives its events. */
public class GdtAdHolder {
    public final int kind;
    public Object sdkAd;
    public Object owner;
    public java.util.function.Function<SparseArray<Object>, Object> callback;

    public GdtAdHolder(int kind) {
        this.kind = kind;
    }
}
