// STAND-IN for the GroMore mediation adapter's log helper (ad SDK adapter, not served here): writes to logcat.
package com.bytedance.msdk.adapter.gdt.base.utils;

import android.util.Log;

public final class MediationApiLog {
    private MediationApiLog() {
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
