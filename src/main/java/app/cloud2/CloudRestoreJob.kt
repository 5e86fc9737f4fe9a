/*
 * Runs a single restore for one backup id or local path and reports its status in the view model's
 * cloud space state. It first sets restoring and clears any earlier error, message and progress.
 * It then restores from the cloud or from a uri. The result becomes either a done message carrying
 * the restored count or an error text. Only success refreshes the view model and calls the
 * optional onDone callback.
 */
package app.cloud2

import android.app.Application
import app.cloud.CloudFiles
import app.cloud.FileCategory
import app.cloud.FileRestorer
import app.desk.DeskResultHandler
import com.taldafen.app.wycbfjl.R
import com.taldafen.vault.ui.DeskViewModel
import kotlinx.coroutines.flow.update

/**
 * 恢复/导入协程体。
 */
internal class CloudRestoreJob(
    private val viewModel: DeskViewModel,
    private val path: String,
    private val onDone: (() -> Unit)?,
) {
    suspend fun run() {
        val app = viewModel.getApplication<Application>()
        // Setting restoreProgress to null here means no progress value from an earlier run stays
        // on screen while this one starts.
        viewModel._cloudSpace.update {
            it.copy(
                restoring = true,
                error = null,
                message = null,
                restoreProgress = null,
            )
        }
        // The source is fixed once, at start: from the cloud, path is a backup id, which never
        // holds a '/'; a local file path or uri goes to restoreFromUri.
        val fromCloud = viewModel._cloudSpace.value.cloudEnabled && '/' !in path
        // runCatching takes any exception thrown inside, including the one getOrThrow raises from
        // a failed Result, so both restore paths end in onFailure instead of propagating.
        runCatching {
            if (fromCloud) {
                // 路径为空时取回全部云端文件，否则只取属于该备份的文件。
                val paths = CloudFiles.listCloudFiles(app, FileCategory.BACKUP)
                    .filter { path.isBlank() || it.backupId == path }
                    .map { it.absolutePath }
                FileRestorer.restoreAsync(
                    app,
                    paths,
                    DeskResultHandler(viewModel, 9),
                ).getOrThrow()
            } else {
                FileRestorer.restoreFromUri(app, path, DeskResultHandler(viewModel, 10)).getOrThrow()
            }
        }.fold(
            onSuccess = { count ->
                viewModel._cloudSpace.update {
                    // restoring and restoreProgress are reset in both branches, so the busy state
                    // ends whatever the outcome.
                    it.copy(
                        restoring = false,
                        restoreProgress = null,
                        message = viewModel.str(R.string.cloud_restore_done, count),
                    )
                }
                viewModel.refreshAll()
                onDone?.invoke()
            },
            onFailure = { e ->
                viewModel._cloudSpace.update {
                    // If the exception has no message, the generic chat_backup_failed text is
                    // shown. This path neither refreshes nor calls onDone.
                    it.copy(
                        restoring = false,
                        restoreProgress = null,
                        error = e.message ?: viewModel.str(R.string.chat_backup_failed),
                    )
                }
            },
        )
    }
}
