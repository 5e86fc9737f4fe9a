package gdt;

import com.qq.e.ads.nativ.NativeUnifiedADData;

/** One loaded GDT native ad with its event listener. */
public class NativeAdItem {
    public boolean bound;
    public NativeAdItemListener listener;
    public NativeUnifiedADData adData;
}
