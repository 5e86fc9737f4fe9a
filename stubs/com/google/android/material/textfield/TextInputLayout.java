// STAND-IN for Material's TextInputLayout (the served AAR has no such R8-renamed members): only the obfuscated
// views the merged runnables touch: d_3 (relaid out) and the end-icon layout c with its icon view g.
package com.google.android.material.textfield;

import android.view.View;

/**
 * Unlike Material's TextInputLayout, which extends LinearLayout, this stub extends nothing and is
 * not a View.
 */
public class TextInputLayout {
    public View d_3;
    public EndIconLayout c;

    public static class EndIconLayout {
        public View g;
    }
}
