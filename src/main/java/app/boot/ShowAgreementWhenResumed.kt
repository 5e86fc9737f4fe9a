package app.boot

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.withResumed
import callback.ResumeCallback
import dialog.ColdStartDialog
import kotlinx.coroutines.CancellableContinuation

/**
 * 在 RESUMED 后弹 agreement 对话框，由回调恢复 [cont]。
 */
suspend fun showAgreementWhenResumed(activity: AppCompatActivity, cont: CancellableContinuation<Unit>) {
    // Tag 2 separates this callback from the init-success one, which uses 1.
    activity.lifecycle.withResumed { ColdStartDialog.show(activity, ResumeCallback(cont, 2)) }
}
