/*
 * Runnable that registers an init callback, optionally adds a stop-on-background extra to the
 * builder, then starts live init through reflection.
 */
package com.bytedance.android.openliveplugin

import android.app.Application
import com.bytedance.android.live.base.api.ILiveHostContextParam
import com.bytedance.android.live.base.api.ILiveInitCallback

class LivePluginInitRunnable(
    private val liveInitCallback: ILiveInitCallback?,
    private val builder: ILiveHostContextParam.Builder,
    private val context: Application,
    private val appId: String,
    private val runInLiveProcess: Boolean
) : Runnable {
    override fun run() {
        // The caller's callback may be null and is registered before init starts.
        LivePluginHelper.addInitListener(liveInitCallback)
        // The extra must be added before the call below, which receives this builder.
        if (LivePluginHelper.stopAppLogOnEnterBackground) {
            val map = hashMapOf<String, String>()
            map["stop_applog_on_background"] = "1"
            builder.addHostInitExtra(map)
        }
        // Passes the helper's shared callback, not the caller's.
        LiveReflectFacade.initLiveInPlugin(
            context,
            appId,
            builder,
            runInLiveProcess,
            LivePluginHelper.LiveInitCallback
        )
    }

}
