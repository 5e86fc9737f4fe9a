// STAND-IN for com.google.android.material.button.MaterialButton (the served Material AAR needs its
// own resources and the appcompat and core AARs): a plain Button with the checked state the app reads.
package com.google.android.material.button;

import android.content.Context;
import android.widget.Button;

public class MaterialButton extends Button {
    private boolean checked;

    public MaterialButton(Context context) {
        super(context);
    }

    public boolean isChecked() {
        return checked;
    }

    /**
     * The value is always stored, while Material changes it only when the button is checkable and
     * enabled.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
