// STAND-IN for ConstraintLayout's Carousel helper (the served AAR has no such R8-renamed member): only
// the static posted step a() a merged runnable calls; it does nothing.
package androidx.constraintlayout.helper.widget;

public class Carousel {
    public static void a(Carousel carousel) {
    }
}
