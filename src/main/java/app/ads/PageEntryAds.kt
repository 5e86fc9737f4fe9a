/*
 * onEnter suspends until ReportScreenJob's block, run in a child scope, and everything it launches
 * have finished.
 */
package app.ads

import android.app.Activity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope

/** 进入页面时的广告：由 [ReportScreenJob] 发送 other 事件。 */
object PageEntryAds {
    @Suppress("UNCHECKED_CAST")
    suspend fun onEnter(activity: Activity?) {
        coroutineScope(ReportScreenJob(activity, null) as suspend CoroutineScope.() -> Unit)
    }
}
