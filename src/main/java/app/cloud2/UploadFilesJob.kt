/*
 * Uploads a chat backup. The contact, the text and the file strings parsed as Uris go to
 * repo.saveChatBackup with progress, and a null record becomes a failure.
 */
package app.cloud2

import android.net.Uri
import app.cloud.BackupRecord
import com.taldafen.vault.ui.DeskViewModel

internal class UploadFilesJob(private val viewModel: DeskViewModel, private val chatState: ChatBackupUiState, private val text: String, private val files: List<String>, private val progress: TransferState) {
    /**
     * Returns the Result of saveChatBackup; callers unwrap success or failure.
     */
    suspend fun run(): Result<BackupRecord> = runCatching { viewModel.repo.saveChatBackup(chatState.contact, text, files.map(Uri::parse), progress) ?: error("没有保存任何内容") }
}
