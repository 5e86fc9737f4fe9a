/*
 * Stores debug overrides for the channel and the ad mode in one private SharedPreferences file.
 * DebugSettingsConfirmListener saves them, and the getters read them back.
 */
package com.lorreria.sdk.adobf;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 调试设置的本地存储：渠道覆盖与广告模式（white / black / 其他为服务端）。
 */
public final class AdDebugPrefs {
    private static final String PREFS = "xzy_ad_debug";
    private static final String KEY_CHANNEL = "channel";
    private static final String KEY_AD_MODE = "ad_mode";

    private AdDebugPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getChannel(Context context) {
        // Returns null when nothing has been saved, which describeChannel treats as no override.
        return prefs(context).getString(KEY_CHANNEL, null);
    }

    public static String getAdMode(Context context) {
        return prefs(context).getString(KEY_AD_MODE, null);
    }

    public static void save(Context context, String channel, String adMode) {
        // Both values are committed together in one edit.
        prefs(context).edit().putString(KEY_CHANNEL, channel).putString(KEY_AD_MODE, adMode).apply();
    }
}
