/*
 * Forwards info, debug and error messages unchanged to android.util.Log under the caller's tag.
 */
package com.lorreria.adsdk.utils;

import android.util.Log;

/**
 * SDK 日志输出。
 */
public final class LogUtils {
    private LogUtils() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
