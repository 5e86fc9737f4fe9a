/*
 * Saves a chat backup by running UploadFilesJob on the IO dispatcher while the view model paces
 * the transfer UI from a shared TransferState, then awaits the result. On success it clears the
 * chat draft, records every byte and item as succeeded, and refreshes home and all data. On
 * failure it stops saving, shows the error and records everything as failed.
 */
package app.cloud2

import com.taldafen.app.wycbfjl.R
import com.taldafen.vault.ui.DeskViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.update

/**
 * The upload runs on IO while awaitPacedTransfer paces the UI.
 */
internal class BackupChatJob(private val count: Int, private val viewModel: DeskViewModel, private val totalBytes: Long, private val uiState: ChatBackupUiState, private val text: String, private val files: List<String>) { suspend fun run(scope: CoroutineScope) { val startedAt = System.currentTimeMillis(); val progress = TransferState(count); val deferred = scope.async(Dispatchers.IO) { UploadFilesJob(viewModel, uiState, text, files, progress).run() }; viewModel.awaitPacedTransfer(startedAt, totalBytes, progress, DeferredWatcher(deferred))
        // a failed await and a failed export both end up as one failed Result
        runCatching { deferred.await() }.getOrElse { Result.failure(it) }.onSuccess {
            // Resets the draft and leaves saving and editing mode once the backup is stored.
            viewModel._chatBackup.update { it.copy(contact = "", pages = emptyList(), saving = false, editing = false) }
            viewModel.markTransferFinished(totalBytes = totalBytes, successBytes = totalBytes, failBytes = 0L, successCount = count, failCount = 0)
            val message = viewModel.str(R.string.chat_backup_saved)
            // The success message and last-backup label go to the home state, not the chat state.
            viewModel._home.update { it.copy(message = message, lastBackupLabel = viewModel.repo.getLastBackupLabel()) }
            viewModel.refreshAll()
        }.onFailure { error ->
            val msg = error.message ?: viewModel.str(R.string.chat_backup_failed)
            // Only saving is cleared on failure, so contact and pages stay for another attempt.
            viewModel._chatBackup.update { it.copy(saving = false, message = msg) }
            viewModel.markTransferFinished(totalBytes = totalBytes, successBytes = 0L, failBytes = totalBytes, successCount = 0, failCount = count, error = msg)
        } } }
