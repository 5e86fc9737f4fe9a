// STAND-IN for Material's CarouselLayoutManager (Android-only AAR, not served here): only the obfuscated
// posted step a() that a merged runnable calls; it does nothing.
package com.google.android.material.carousel;

public class CarouselLayoutManager {
    public void a() {
    }
}
