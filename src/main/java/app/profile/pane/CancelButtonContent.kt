/*
 * Builds the cancellation dialog's confirm button. It gates the button on the shared in-progress
 * flag and hands every shared state to a DropSeatClick, which checks the password and starts the
 * view model request.
 */
package app.profile.pane

import android.content.Context
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import com.taldafen.vault.ui.DeskViewModel

/**
 * 销户的确认按钮；未在处理中时可点击。
 */
internal class CancelButtonContent(
    private val context: Context,
    private val cancelInProgress: @JvmSuppressWildcards MutableState<Boolean>,
    private val cancelPasswordInput: @JvmSuppressWildcards MutableState<String>,
    private val passwordDialogShown: @JvmSuppressWildcards MutableState<Boolean>,
    private val viewModel: DeskViewModel,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // Reading the flag during composition makes the button recompose, so it re-enables as soon
        // as SeatResultCallback sets the flag back to false.
        val loading = cancelInProgress.value
        TextButton(
            onClick = DropSeatClick(context, cancelPasswordInput, cancelInProgress, passwordDialogShown, viewModel),
            enabled = !loading,
            content = ProfileLambdas.confirmLabel,
        )
    }
}
