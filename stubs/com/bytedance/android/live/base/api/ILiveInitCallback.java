// STAND-IN for the Pangle live plugin's init callback (com.bytedance.android.live, ad SDK plugin, not served
// here): type only; the plugin is never started.
package com.bytedance.android.live.base.api;

public interface ILiveInitCallback {
}
