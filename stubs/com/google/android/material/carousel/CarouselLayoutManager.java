// STAND-IN for Material's CarouselLayoutManager (the served AAR has no such R8-renamed member): only the
// obfuscated posted step a() that a merged runnable calls; it does nothing.
package com.google.android.material.carousel;

public class CarouselLayoutManager {
    public void a() {
    }
}
