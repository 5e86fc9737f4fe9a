package app.cloud2

import app.cloud.BackupProgress
import app.cloud.RestoreProgress
import com.taldafen.vault.ui.DeskViewModel
import kotlinx.coroutines.flow.update

/**
 * A kind of 0 expects RestoreProgress, and any other kind expects BackupProgress; a payload of the
 * other type throws ClassCastException.
 */
private class StateUpdater(
    private val kind: Int,
    private val target: TransferState,
    private val viewModel: DeskViewModel,
) : (Any) -> Unit {
    override fun invoke(p: Any) {
        when (kind) {
            0 -> {
                val p = p as RestoreProgress
                target.lastUpdated = p.bytesDone
                target.counter = p.current
                target.limit = p.total
                target.tag = p.currentName
                target.state = p.restoredCount
                target.status = p.failCount
                // For restores, startedAt and endedAt hold byte counts, not times.
                target.startedAt = p.successBytes
                target.endedAt = p.failBytes
                viewModel._cloudSpace.update { it.copy(restoreProgress = p) }
            }
            else -> {
                val p = p as BackupProgress
                target.lastUpdated = p.bytesCopied
                target.counter = p.current
                target.limit = p.total
                target.tag = p.currentFile
                viewModel._pick.update { it.copy(progress = p) }
            }
        }
    }
}
