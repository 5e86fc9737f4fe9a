/*
 * Turns ad end events into resuming a suspended coroutine. A close and a failure both log the kind
 * and then resume it, so the waiting gate continues in either case.
 */
package callback

import android.util.Log
import app.cloud.AppAdEventCallback
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * 冷启广告结束（关闭或失败）时恢复闪屏门控的协程。
 * [kind] 1 来自 SDK 初始化成功，2 来自 SDK 已就绪。
 */
class ResumeCallback(private val cont: CancellableContinuation<Unit>, private val kind: Int) : AppAdEventCallback {
    override fun onClose() {
        Log.d("VaultBoot", "cold start ad closed kind=$kind")
        // The isActive check skips a second resume or a wait that was already cancelled.
        if (cont.isActive) cont.resume(Unit)
    }

    override fun onFail(code: Int, msg: String?) {
        Log.w("VaultBoot", "cold start ad failed kind=$kind code=$code msg=$msg")
        if (cont.isActive) cont.resume(Unit)
    }
}
