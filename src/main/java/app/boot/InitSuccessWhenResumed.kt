/*
 * Handles a successful SDK init once the activity is resumed: it logs the wait time and ready
 * flag, finishes any current splash loading, then either hands cont to the cold-start dialog
 * through a ResumeCallback or resumes it at once.
 */
package app.boot

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.withResumed
import buttonrow.FinishSplashLoading
import buttonrow.SplashLoadingHolder
import buttonrow.SplashLoadingState
import callback.ResumeCallback
import com.lorreria.adsdk.XzyAd
import dialog.ColdStartDialog
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * XzyAd.init 已成功。
 *
 * [firstColdStart] 为 true 时先弹对话框，由回调恢复 [cont]；否则直接恢复 [cont]。
 *
 * 协程模型：等 lifecycle 到 RESUMED 后再干事。
 */
suspend fun initSuccessWhenResumed(
    activity: AppCompatActivity,
    elapsed: Long,
    firstColdStart: Boolean,
    cont: CancellableContinuation<Unit>
) {
    activity.lifecycle.withResumed {
        Log.d("VaultBoot", "XzyAd.init success waited=${elapsed}ms ready=${XzyAd.isReady()}")
        SplashLoadingHolder.current?.let { SplashLoadingState.post(FinishSplashLoading(it, 1)) }
        if (firstColdStart) {
            ColdStartDialog.show(activity, ResumeCallback(cont, 1))
        } else if (cont.isActive) {
            cont.resume(Unit)
        }
    }
}
