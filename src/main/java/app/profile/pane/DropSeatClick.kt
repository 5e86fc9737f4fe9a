/*
 * Starts a cancellation request from the confirm button and passes a SeatResultCallback that later
 * resets the same three states.
 */
package app.profile.pane

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import com.taldafen.vault.ui.DeskViewModel

/** 销座按钮点击：校验密码非空，设"处理中"，调 [viewModel] 销座；空输入给 Toast 提示。 */
internal class DropSeatClick(
    private val context: Context,
    private val textInputState: @JvmSuppressWildcards MutableState<String>,
    private val passwordInProgressState: @JvmSuppressWildcards MutableState<Boolean>,
    private val passwordDialogShownState: @JvmSuppressWildcards MutableState<Boolean>,
    private val viewModel: DeskViewModel,
) : () -> Unit {
    override fun invoke() {
        val pwd = textInputState.value
        // isBlank also rejects whitespace-only input, so such a password never reaches the view
        // model and the flag stays unset.
        if (pwd.isBlank()) {
            Toast.makeText(context, "请输入密码", Toast.LENGTH_SHORT).show()
            return
        }
        // Set before the call so the confirm button disables immediately; only the callback clears
        // it.
        passwordInProgressState.value = true
        viewModel.dropSeat(
            pwd,
            SeatResultCallback(context, passwordInProgressState, passwordDialogShownState, textInputState),
        )
    }
}
