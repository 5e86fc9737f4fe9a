package gdt;

import android.util.SparseArray;

/** Loads a GDT interstitial; loadCallback receives the load result. */
public class InterstitialLoader {
    public InterstitialAdWrapper ad;
    public Object interstitialAd;
    public java.util.function.Function<SparseArray<Object>, Object> loadCallback;
}
