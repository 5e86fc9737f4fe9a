package gdt;

/** Listens to the events of one NativeAdItem. */
public class NativeAdItemListener {
    public final NativeAdItem item;

    public NativeAdItemListener(NativeAdItem item) {
        this.item = item;
    }
}
