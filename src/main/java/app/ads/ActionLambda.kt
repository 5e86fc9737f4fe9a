/*
 * Stores one of three composable calls with untyped arguments and draws it when invoked. Kind 0
 * draws a DockCell, kind 1 an ActionButton, and any other kind a MigrateBackupRow. The first,
 * second and third values are cast to the types the chosen kind needs, so a mismatch throws
 * ClassCastException during composition.
 */
package app.ads

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.cloud.BackupMeta
import app.cloud.Tab
import app.desk.DeskCallbackRunner
import app.migrate.MigrateBackupRow

class ActionLambda(
    private val kind: Int,
    private val first: Any,
    private val enabled: Boolean,
    private val second: Any?,
    private val third: Any?,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                val tab = first as Tab
                val onClick = second as () -> Unit
                DockCell(tab, enabled, onClick, third as Modifier)
            }
            1 -> {
                val label = first as String
                val onClick = second as () -> Unit
                // Unlike the other two branches, ActionButton takes the enabled flag as its last
                // argument.
                ActionButton(label, onClick, third as Modifier, enabled)
            }
            else -> {
                val backup = first as BackupMeta
                val onToggle = second as DeskCallbackRunner
                MigrateBackupRow(backup, enabled, onToggle, third as DeskCallbackRunner)
            }
        }
    }
}
