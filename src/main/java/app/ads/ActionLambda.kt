package app.ads

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.cloud.BackupMeta
import app.cloud.Tab
import app.desk.DeskCallbackRunner
import app.migrate.MigrateBackupRow

/**
 * kind selects the composable: 0 a dock cell, 1 a labeled action, any other value a backup row.
 * first, second and third are cast to match, so mismatched values throw ClassCastException.
 */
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
                val onProfile = second as () -> Unit
                DockCell(tab, enabled, onProfile, third as Modifier)
            }
            1 -> {
                val label = first as String
                val onClick = second as () -> Unit
                ActionButton(label, onClick, third as Modifier, enabled)
            }
            else -> {
                val backup = first as BackupMeta
                val onRestore = second as DeskCallbackRunner
                MigrateBackupRow(backup, enabled, onRestore, third as DeskCallbackRunner)
            }
        }
    }
}
