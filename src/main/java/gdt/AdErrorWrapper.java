package gdt;

import com.qq.e.comm.util.AdError;

/** A GDT error as passed to the mediation side. */
public class AdErrorWrapper {
    public final AdError adError;

    public AdErrorWrapper(AdError adError) {
        this.adError = adError;
    }
}
