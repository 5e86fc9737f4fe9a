// STAND-IN for an obfuscated class of Material's time picker (an R8 name the served AAR does not have): only the
// posted step a() a merged runnable calls; it does nothing.
package com.google.android.material.timepicker;

public class e {
    public void a() {
    }
}
