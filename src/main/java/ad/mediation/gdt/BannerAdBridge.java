/*
 * Banner load state: isLoadHandled and the adapter's loader sit beside the inherited banner view
 * and price.
 */
package ad.mediation.gdt;

/** A banner being loaded; the first of success or failure is reported to the adapter's loader. */
public class BannerAdBridge extends BannerAdWrapper {
    public boolean isLoadHandled;
    public Adapter adapter;

    public static class Adapter {
        public AdLoader.Callback loader;
    }
}
