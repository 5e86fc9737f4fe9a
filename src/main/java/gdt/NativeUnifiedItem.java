package gdt;

import com.qq.e.ads.nativ.NativeUnifiedADData;

/** One loaded GDT native ad with its event listener. */
public class NativeUnifiedItem {
    public boolean bound;
    public NativeUnifiedItemListener listener;
    public NativeUnifiedADData adData;
}
