// STAND-IN for an obfuscated class of Material's time picker (Android-only AAR, not served here): only the
// posted step a() a merged runnable calls; it does nothing.
package com.google.android.material.timepicker;

public class e {
    public void a() {
    }
}
