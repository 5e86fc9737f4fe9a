// STAND-IN for Compose-Android's RippleHostView (Android-only; the desktop jars have no ripple host view):
// only the static reset step a() a merged runnable calls; it does nothing.
package androidx.compose.material.ripple;

public class RippleHostView {
    public static void a(RippleHostView view) {
    }
}
