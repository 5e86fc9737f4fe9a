package events

import app.cloud.AppAdEventCallback
import com.lorreria.adsdk.core.task.AdEventCallback

/** 把 SDK 的广告事件回调转给应用侧的 [AppAdEventCallback]。 */
class AdEventListener(private val callback: AppAdEventCallback) : AdEventCallback {
    override fun onClose() = callback.onClose()

    override fun onFail(code: Int, msg: String?) = callback.onFail(code, msg)
}
