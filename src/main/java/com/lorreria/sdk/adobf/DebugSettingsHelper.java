/*
 * Maps debug channel names to their radio button ids and back through two parallel arrays, and
 * formats a channel name for display.
 */
package com.lorreria.sdk.adobf;

import android.widget.RadioGroup;

import com.lorreria.adsdk.R;

/**
 * 调试设置对话框的渠道选项。
 */
public final class DebugSettingsHelper {
    /**
     * Must stay index-aligned with CHANNEL_IDS; index 0, "server", is the fallback for both
     * lookups.
     */
    static final String[] CHANNELS = {"server", "official", "honor", "huawei", "oppo", "vivo", "xiaomi"};
    static final int[] CHANNEL_IDS = {
            R.id.xzy_debug_channel_server, R.id.xzy_debug_channel_official, R.id.xzy_debug_channel_honor,
            R.id.xzy_debug_channel_huawei, R.id.xzy_debug_channel_oppo, R.id.xzy_debug_channel_vivo,
            R.id.xzy_debug_channel_xiaomi};

    private DebugSettingsHelper() {
    }

    /**
     * 未覆盖（null / server）时显示服务端渠道号。
     */
    public static String describeChannel(String channel, String channelIdOrDash) {
        if (channel == null || channel.isEmpty() || "server".equals(channel)) {
            // A null channel with "1001" gives "server(1001)", while "oppo" is returned unchanged.
            return "server(" + channelIdOrDash + ")";
        }
        return channel;
    }

    public static void checkChannel(RadioGroup group, String channel) {
        // An unknown or null channel checks the server button, because indexOf returns 0 for it.
        group.check(CHANNEL_IDS[indexOf(channel)]);
    }

    /** 选中的渠道名；未知选项按服务端处理。 */
    static String channelOf(int checkedId) {
        for (int i = 0; i < CHANNEL_IDS.length; i++) {
            if (CHANNEL_IDS[i] == checkedId) {
                return CHANNELS[i];
            }
        }
        return CHANNELS[0];
    }

    private static int indexOf(String channel) {
        for (int i = 0; i < CHANNELS.length; i++) {
            // equals is called on the array element, so a null channel does not throw.
            if (CHANNELS[i].equals(channel)) {
                return i;
            }
        }
        return 0;
    }
}
