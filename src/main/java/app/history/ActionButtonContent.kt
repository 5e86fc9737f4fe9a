package app.history

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.privatespace.ButtonIconProvider
import app.ui.backed.BackedActions

/** Botón que solo cierra el diálogo, sin ejecutar ninguna acción. */
internal class ActionButtonContent(
    private val kind: Int,
    private val state: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // Every kind only closes the dialog; kind picks just the label: 0 from ListContent, 1 from
        // ButtonIconProvider, anything else from BackedActions.
        when (kind) {
            0 -> TextButton(
                onClick = { state.value = false },
                content = ListContent.cancelLabel,
            )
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
