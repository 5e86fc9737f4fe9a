/*
 * Restores the cloud files selected in the detail view. It checks the selection, publishes a
 * restore TransferUiState and sets restoring. It then runs RestoreFilesJob on IO, and
 * awaitPacedTransfer paces progress from the shared TransferState. The awaited count or error
 * decides the final transfer record and clears restoring.
 */
package app.cloud2

import android.app.Application
import app.cloud.BackupGroup
import com.taldafen.app.wycbfjl.R
import com.taldafen.vault.ui.DeskViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.update
import state.OperationType
import state.TransferUiState

internal class RestoreFilesAction(private val viewModel: DeskViewModel, private val targetPath: String, private val onStarted: (() -> Unit)?) {
    suspend fun run(scope: CoroutineScope) { val app = viewModel.getApplication<Application>()
        val cloudState = viewModel._cloudSpace.value
        if (cloudState.detailSelected.isEmpty()) { viewModel._cloudSpace.update { it.copy(message = viewModel.str(R.string.cloud_restore_select_files_first)) }; return }
        // picked keeps every selected item, including those with no local path, and drives the
        // byte and item totals.
        val picked = cloudState.detailFiles.filter { cloudState.detailSelected.contains(it.id) }
        // Files without a local copy are dropped; if none remain, the same message is shown.
        val selected = picked.mapNotNull { it.localAbsolutePath }
        if (selected.isEmpty()) {
            viewModel._cloudSpace.update { it.copy(message = viewModel.str(R.string.cloud_restore_select_files_first)) }; return
        }
        // A blank target falls back to the Files group folder, and this name is only shown in the
        // transfer state, not passed to the job.
        val targetFolder = if (targetPath.isBlank()) BackupGroup.Files.folderName else targetPath
        // coerceAtLeast keeps the total positive, so two zero-size files give 1 byte.
        val bytes = picked.sumOf { it.sizeBytes }.coerceAtLeast(1L)
        val startedAt = System.currentTimeMillis()
        viewModel._transfer.value = TransferUiState(OperationType.Restore, true, targetFolder, bytes, picked.size)
        viewModel._cloudSpace.update { it.copy(restoring = true, openedFolder = null, notice = null, message = null) }
        // onStarted runs after the UI state is set but before the restore job starts.
        onStarted?.invoke()
        val progress = TransferState(picked.size)
        val deferred = scope.async(Dispatchers.IO) { RestoreFilesJob(app, selected, progress, viewModel).run() }
        viewModel.awaitPacedTransfer(startedAt, bytes, progress, DeferredWatcher(deferred))
        runCatching { deferred.await() }.onSuccess { restored ->
            viewModel._cloudSpace.update { it.copy(restoring = false, openedFolder = null, detailSelected = emptySet(), notice = null) }
            // Finished bytes come from progress.successBytes when positive, otherwise from the full
            // total.
            val finishedBytes = progress.successBytes.takeIf { it > 0L } ?: bytes
            viewModel.markTransferFinished(bytes, finishedBytes, progress.failBytes, restored, progress.failCount)
            viewModel.refreshAll()
        }.onFailure { error ->
            val msg = error.message ?: viewModel.str(R.string.chat_backup_failed)
            viewModel._cloudSpace.update { it.copy(restoring = false, openedFolder = null, message = msg) }
            // The failure count here is selected.size, the files with local paths, while the
            // started state used picked.size.
            viewModel.markTransferFinished(bytes, 0L, failBytes = bytes, 0, selected.size, msg)
        } }
}
