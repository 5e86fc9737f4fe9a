/*
 * Restores a list of files on the IO dispatcher while the view model paces the visible progress,
 * then records the final tallies. The restore callback writes each progress report into a
 * TransferState that awaitPacedTransfer reads. Once the paced wait returns, the job's result or
 * exception decides the figures passed to markTransferFinished.
 */
package app.cloud2

import android.app.Application
import app.cloud.FileRestorer
import com.taldafen.vault.ui.DeskViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.update
import com.taldafen.app.wycbfjl.R

/**
 * 按文件列表恢复，并等待传输结束后记录结果。
 */
internal class TransferRunner(
    private val scope: CoroutineScope,
    private val viewModel: DeskViewModel,
    private val items: List<*>,
    private val totalBytes: Long,
    private val files: List<String>,
) {
    suspend fun run() {
        val app = viewModel.getApplication<Application>()
        val startMs = System.currentTimeMillis()
        // The state is sized from items, not from files, and each progress callback from the IO
        // coroutine overwrites its fields.
        val state = TransferState(items.size)
        val active = scope.async(Dispatchers.IO) {
            FileRestorer.restoreAsync(app, files) { p ->
                state.bytesDone = p.bytesDone
                state.queueIndex = p.current
                state.queueTotal = p.total
                state.currentName = p.currentName
                state.successCount = p.restoredCount
                state.failCount = p.failCount
                state.successBytes = p.successBytes
                state.failBytes = p.failBytes
            }.getOrThrow()
        }
        // The stop check passed in is active.isCompleted. The await that follows then takes the
        // restored count or rethrows the failure raised by getOrThrow.
        viewModel.awaitPacedTransfer(startMs, totalBytes, state) { active.isCompleted }
        kotlin.runCatching { active.await() }.fold(
            onSuccess = { restored ->
                viewModel._backedBrowse.update { it.copy(selected = emptySet()) }
                viewModel.markTransferFinished(totalBytes, if (state.successBytes > 0) state.successBytes else totalBytes, state.failBytes, restored, state.failCount)
                viewModel.refreshAll()
            },
            onFailure = { e ->
                viewModel.markTransferFinished(totalBytes, 0, totalBytes, 0, files.size, e.message ?: viewModel.str(R.string.chat_backup_failed))
            },
        )
    }
}
