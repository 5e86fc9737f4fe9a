/*
 * Waits until the activity is resumed, then shows the cold-start dialog with a ResumeCallback
 * built from cont; cont is never resumed here.
 */
package app.boot

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.withResumed
import callback.ResumeCallback
import dialog.ColdStartDialog
import kotlinx.coroutines.CancellableContinuation

/**
 * 在 RESUMED 后弹冷启动广告，由回调恢复 [cont]。
 */
suspend fun showColdStartWhenResumed(activity: AppCompatActivity, cont: CancellableContinuation<Unit>) {
    activity.lifecycle.withResumed { ColdStartDialog.show(activity, ResumeCallback(cont, 2)) }
}
