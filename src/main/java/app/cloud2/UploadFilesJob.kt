package app.cloud2

import app.cloud.BackupRecord
import com.taldafen.vault.ui.DeskViewModel

internal class UploadFilesJob(private val viewModel: DeskViewModel, private val folder: ChatBackupUiState, private val name: String, private val files: List<String>, private val progress: TransferState) {
    /**
     * Returns the Result of runExport as is; callers unwrap success or failure.
     */
    suspend fun run(): Result<BackupRecord> = viewModel.repo.runExport(folder.contact, name, files, ProgressCallback(progress, 1))
}
