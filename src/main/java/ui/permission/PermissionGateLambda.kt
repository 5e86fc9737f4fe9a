package ui.permission

import androidx.compose.runtime.Composable
import app.cloud.PendingFile
import app.desk.DeskCallbackRunner

/**
 * Captures the arguments so PickListItem can be drawn later through a parameterless call, in the
 * same positional order.
 */
class PermissionGateLambda(private val file: PendingFile, private val granted: Boolean, private val showRationale: Boolean, private val onRequest: DeskCallbackRunner, private val onDismiss: () -> Unit) {
    @Composable
    operator fun invoke() = PickListItem(file, granted, showRationale, onRequest, onDismiss)
}
