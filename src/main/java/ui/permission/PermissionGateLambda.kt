/*
 * Holds one pending file's selection and backup flags plus its callbacks, and renders them as a
 * PickListItem during composition.
 */
package ui.permission

import androidx.compose.runtime.Composable
import app.cloud.PendingFile
import app.desk.DeskCallbackRunner

class PermissionGateLambda(private val file: PendingFile, private val selected: Boolean, private val alreadyBacked: Boolean, private val onToggle: DeskCallbackRunner, private val onPreview: () -> Unit) {
    @Composable
    operator fun invoke() = PickListItem(file, selected, alreadyBacked, onToggle, onPreview)
}
