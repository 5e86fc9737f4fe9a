/*
 * Holds a process-wide tap count and the time of the last tap.
 */
package com.lorreria.sdk.adobf;

/**
 * 调试菜单连击计数（XzyAd.onSecretMenuClick）。
 */
public final class DebugTapCounter {
    public static int tapCount;
    public static long lastTapTime;

    private DebugTapCounter() {
    }
}
