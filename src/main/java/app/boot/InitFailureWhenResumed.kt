/*
 * Handles a failed SDK init once the activity is resumed: it logs the code, message and ready
 * flag, finishes any current splash loading, clears the cold-start flag on a first cold start, and
 * resumes the waiting caller.
 */
package app.boot

import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.withResumed
import buttonrow.FinishSplashLoading
import buttonrow.SplashLoadingHolder
import buttonrow.SplashLoadingState
import buttonrow.ColdStartFlag
import com.lorreria.adsdk.XzyAd
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * XzyAd.init 失败。
 *
 * 协程模型：等 lifecycle 到 RESUMED 后再干事，最后恢复 [cont]。
 */
suspend fun initFailureWhenResumed(
    activity: AppCompatActivity,
    code: Int, msg: String?,
    firstColdStart: Boolean,
    cont: CancellableContinuation<Unit>
) {
    activity.lifecycle.withResumed {
        Log.w("VaultBoot", "XzyAd.init fail code=$code msg=$msg ready=${XzyAd.isReady()}")
        SplashLoadingHolder.current?.let { SplashLoadingState.post(FinishSplashLoading(it, 1)) }
        if (firstColdStart) ColdStartFlag.reset()
        // The isActive check skips a continuation that was already cancelled or completed.
        if (cont.isActive) cont.resume(Unit)
    }
}
