// STAND-IN for Compose-Android's TextInputServiceAndroid (Android-only; not in the desktop jars): only the
// static posted step a() a merged runnable calls; it does nothing.
package androidx.compose.ui.text.input;

public class TextInputServiceAndroid {
    public static void a(TextInputServiceAndroid service) {
    }
}
