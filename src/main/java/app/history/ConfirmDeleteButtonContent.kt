/*
 * Provides two small callables for history dialogs and pickers. ConfirmDeleteButtonContent draws a
 * TextButton whose click closes the dialog through the shared Boolean state, then calls the
 * model's clear-all or delete-selected action, chosen by kind. PickFilesReloadCallback matches the
 * two-argument permission-result shape, bumps a counter state and asks the model to reload the
 * pickable files.
 */
package app.history

import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import app.ads.PermissionRequest
import app.ui.backed.BackedActions
import com.taldafen.vault.ui.DeskViewModel

/** Confirm button of the delete dialogs: closes the dialog and runs the action. */
internal class ConfirmDeleteButtonContent(
    private val kind: Int,
    private val model: DeskViewModel,
    private val state: MutableState<Boolean>,
) {
    @Composable
    operator fun invoke() {
        // Kind 0 clears every backup; any other value deletes the selected backed items, so an
        // unexpected kind falls through to the selection delete.
        when (kind) {
            // The dialog state is set to false before the model call, in the same click.
            0 -> TextButton(
                onClick = { state.value = false; model.clearAllBackups() },
                content = ClearAllDialogLabels.confirmLabel,
            )
            else -> TextButton(
                onClick = { state.value = false; model.deleteSelectedBacked() },
                content = BackedActions.confirmLabel,
            )
        }
    }
}

/** Counts one more reload and loads the pickable files again. */
internal class PickFilesReloadCallback(
    private val model: DeskViewModel,
    private val reloadCount: MutableState<Int>,
) : (PermissionRequest, Map<*, *>) -> Unit {
    /**
     * reloadCount rises by exactly one per call, so three results take it from 0 to 3, and
     * anything that reads the state sees each change.
     */
    override fun invoke(p1: PermissionRequest, p2: Map<*, *>) {
        // Both arguments are ignored, so every permission result counts as one reload and triggers
        // a reload, whatever the map holds.
        reloadCount.value = reloadCount.value + 1
        model.reloadPickFiles()
    }
}
