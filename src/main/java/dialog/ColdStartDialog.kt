package dialog

import ads.AdRouter
import android.app.Activity
import app.cloud.AppAdEventCallback

/** 冷启广告：交给 SDK 的 clod_start 事件，结束时回调 [callback]。 */
object ColdStartDialog {
    fun show(activity: Activity, callback: AppAdEventCallback) {
        AdRouter.showColdStart(activity, callback)
    }
}
