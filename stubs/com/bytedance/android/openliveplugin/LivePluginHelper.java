// STAND-IN for the Pangle live plugin's helper (com.bytedance.android.openliveplugin, ad SDK plugin, not served
// here): keeps the init listeners; the plugin is never started, so none is called.
package com.bytedance.android.openliveplugin;

import com.bytedance.android.live.base.api.ILiveInitCallback;

import java.util.ArrayList;
import java.util.List;

public final class LivePluginHelper {
    public static boolean stopAppLogOnEnterBackground;
    public static final ILiveInitCallback LiveInitCallback = new ILiveInitCallback() {
    };
    private static final List<ILiveInitCallback> listeners = new ArrayList<>();

    private LivePluginHelper() {
    }

    public static void addInitListener(ILiveInitCallback callback) {
        if (callback != null) {
            listeners.add(callback);
        }
    }
}
