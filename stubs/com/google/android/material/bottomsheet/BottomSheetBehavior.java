// STAND-IN for Material's BottomSheetBehavior (the served AAR has no such R8-renamed members): only the obfuscated
// members a merged settle runnable uses: drag helper M, state L and setStateInternal l(int).
package com.google.android.material.bottomsheet;

import androidx.customview.widget.ViewDragHelper;

public class BottomSheetBehavior<V> {
    public ViewDragHelper M;
    public int L;

    public void l(int state) {
        L = state;
    }
}
