/*
 * Ends a cancellation request by showing the view model's message. It closes the dialog and
 * empties the input only on success.
 */
package app.profile.pane

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState

/** 销座结果回调：关闭处理中状态、Toast 提示；成功时关闭 Dialog 并清空密码输入。 */
internal class SeatResultCallback(
    private val context: Context,
    private val passwordInProgressState: @JvmSuppressWildcards MutableState<Boolean>,
    private val passwordDialogShownState: @JvmSuppressWildcards MutableState<Boolean>,
    private val cancelPasswordInputState: @JvmSuppressWildcards MutableState<String>,
) : (Boolean, String) -> Unit {
    override fun invoke(success: Boolean, msg: String) {
        // Cleared first on either outcome, so a failure re-enables the confirm button and keeps
        // the typed password.
        passwordInProgressState.value = false
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show()
        if (success) {
            passwordDialogShownState.value = false
            cancelPasswordInputState.value = ""
        }
    }
}
