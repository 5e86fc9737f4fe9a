// STAND-IN for Material's SideSheetBehavior (the served AAR has no such R8-renamed members): only the obfuscated
// members a merged settle runnable uses: drag helper i, state h and setStateInternal a(int).
package com.google.android.material.sidesheet;

import androidx.customview.widget.ViewDragHelper;

public class SideSheetBehavior<V> {
    public ViewDragHelper i;
    public int h;

    public void a(int state) {
        h = state;
    }
}
