// Stand-in for an R8-merged helper class of ML Kit's bundled text recognition (Android-only AAR, obfuscated
// internals): only the three static helpers the app's encoders and ad-callback bridges call.
package com.google.android.gms.internal.mlkit_vision_text_bundled_common;

import android.util.SparseArray;

public final class a6 {
    private a6() {
    }

    /** Takes the value before the encoder fails; does nothing. */
    public static void r(Object value) {
    }

    /** Puts the event code under codeKey and the value under valueKey. */
    public static void j(int code, SparseArray<Object> array, int codeKey, int valueKey, Object value) {
        array.put(codeKey, code);
        array.put(valueKey, value);
    }

    public static String C(String prefix, Object value) {
        return prefix + value;
    }
}
