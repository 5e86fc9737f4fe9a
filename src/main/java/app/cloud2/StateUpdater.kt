/*
 * Progress callback that copies each report into a shared TransferState and republishes the report
 * in a view model state flow. With kind 0 the payload is a RestoreProgress and goes to
 * _cloudSpace.restoreProgress. Any other kind treats it as a BackupProgress and writes it to
 * _pick.progress.
 */
package app.cloud2

import app.cloud.BackupProgress
import app.cloud.RestoreProgress
import com.taldafen.vault.ui.DeskViewModel
import kotlinx.coroutines.flow.update

internal class StateUpdater(
    private val kind: Int,
    private val target: TransferState,
    private val viewModel: DeskViewModel,
) : (Any) -> Unit {
    override fun invoke(payload: Any) {
        // The payload type must match kind, or the cast throws ClassCastException inside the
        // callback.
        when (kind) {
            0 -> {
                val p = payload as RestoreProgress
                target.bytesDone = p.bytesDone
                target.queueIndex = p.current
                target.queueTotal = p.total
                target.currentName = p.currentName
                target.successCount = p.restoredCount
                target.failCount = p.failCount
                // For restores, successBytes and failBytes hold the restored and failed byte counts.
                target.successBytes = p.successBytes
                target.failBytes = p.failBytes
                viewModel._cloudSpace.update { it.copy(restoreProgress = p) }
            }
            else -> {
                // Backup reports set only bytes, queue position and name. The success and fail
                // counts and byte totals already in target are left unchanged.
                val p = payload as BackupProgress
                target.bytesDone = p.bytesCopied
                target.queueIndex = p.current
                target.queueTotal = p.total
                target.currentName = p.currentFile
                viewModel._pick.update { it.copy(progress = p) }
            }
        }
    }
}
