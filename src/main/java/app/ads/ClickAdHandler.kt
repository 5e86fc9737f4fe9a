/*
 * Wraps a click action: the action always runs, after the first ad request when the activity is
 * still alive.
 */
package app.ads

import ads.AdRouter
import android.app.Activity

/** 点击类操作前的广告：发出 first 事件后执行操作；没有可用页面时直接执行。 */
class ClickAdHandler(private val activity: Activity?) : (() -> Unit) -> Unit {
    override fun invoke(action: () -> Unit) {
        if (activity != null && !activity.isFinishing) {
            AdRouter.firstAd(activity, null)
        }
        action()
    }
}
