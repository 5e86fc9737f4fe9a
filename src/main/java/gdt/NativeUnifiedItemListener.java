package gdt;

/** Listens to the events of one NativeUnifiedItem. */
public class NativeUnifiedItemListener {
    public final NativeUnifiedItem item;

    public NativeUnifiedItemListener(NativeUnifiedItem item) {
        this.item = item;
    }
}
