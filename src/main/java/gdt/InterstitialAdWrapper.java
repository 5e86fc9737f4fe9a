package gdt;

import android.util.SparseArray;

/** A loaded GDT ad of the given kind; interactionCallback receives its show / click / close events. */
public class InterstitialAdWrapper {
    public final int kind;
    public Object sdkAd;
    public java.util.function.Function<SparseArray<Object>, Object> interactionCallback;

    public InterstitialAdWrapper(int kind) {
        this.kind = kind;
    }
}
