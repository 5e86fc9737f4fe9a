package gdt;

import android.util.SparseArray;

/** Loads a GDT ad; loadCallback receives the load result, the prepared ad its events. */
public class BannerLoader {
    public InterstitialAdWrapper ad;
    public java.util.function.Function<SparseArray<Object>, Object> loadCallback;

    /** Wraps the loaded ad once. */
    public void prepareAd() {
        if (ad == null) {
            ad = new InterstitialAdWrapper(0);
        }
    }
}
