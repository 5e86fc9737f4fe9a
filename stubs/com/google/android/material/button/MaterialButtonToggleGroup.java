// STAND-IN for com.google.android.material.button.MaterialButtonToggleGroup (the served Material AAR
// needs its own resources and the appcompat and core AARs): a plain LinearLayout holding the buttons.
package com.google.android.material.button;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * This takes any child, while Material's group leaves out children that are not MaterialButtons.
 */
public class MaterialButtonToggleGroup extends LinearLayout {
    public MaterialButtonToggleGroup(Context context) {
        super(context);
    }
}
