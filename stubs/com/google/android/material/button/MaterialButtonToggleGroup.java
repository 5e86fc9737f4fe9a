// STAND-IN for com.google.android.material.button.MaterialButtonToggleGroup (the Material Components
// AAR is not served here): a plain LinearLayout holding the buttons.
package com.google.android.material.button;

import android.content.Context;
import android.widget.LinearLayout;

public class MaterialButtonToggleGroup extends LinearLayout {
    public MaterialButtonToggleGroup(Context context) {
        super(context);
    }
}
