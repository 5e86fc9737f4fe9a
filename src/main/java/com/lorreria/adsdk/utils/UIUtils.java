/*
 * Reads the screen size in pixels from the context's display metrics; the width helper returns
 * element 0 of the {width, height} pair.
 */
package com.lorreria.adsdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕尺寸工具。
 */
public final class UIUtils {
    private UIUtils() {
    }

    public static int getScreenWidthInPx(Context context) {
        return getScreenSize(context)[0];
    }

    /**
     * @return {宽, 高}，单位 px
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
