/*
 * Draws the cancel button shared by the delete and clear-all dialogs. A tap only writes false to
 * the Boolean state it was given, and the kind passed at construction chooses which object
 * supplies the label.
 */
package app.history

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.privatespace.ButtonIconProvider
import app.ui.backed.BackedActions

/** A button that only closes the dialog and runs no action. */
internal class DismissButtonContent(
    private val kind: Int,
    private val state: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // Every kind only closes the dialog; kind picks just the label: 0 from ClearAllDialogLabels, 1 from
        // ButtonIconProvider, anything else from BackedActions.
        when (kind) {
            0 -> TextButton(
                onClick = { state.value = false },
                content = ClearAllDialogLabels.cancelLabel,
            )
            // Kind 1 takes its label from ButtonIconProvider, the same cancel label the
            // private-space delete dialog uses.
            1 -> TextButton(
                onClick = { state.value = false },
                content = ButtonIconProvider.cancelLabel,
            )
            else -> TextButton(
                onClick = { state.value = false },
                content = BackedActions.cancelLabel,
            )
        }
    }
}
