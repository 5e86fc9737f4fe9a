/*
 * Restores every id in the given selection one after another and publishes the overall result once
 * at the end. The cloud-or-uri choice for the whole batch comes from the state snapshot, not from
 * a check on each id. Success counts are summed and only the last failure message is kept.
 * Afterwards the selection is cleared and the view model refreshed.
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
 * 多选恢复/导入循环体。
 */
internal class CloudRestoreLoop(
    private val viewModel: DeskViewModel,
    private val state: CloudSpaceUiState,
) {
    /**
     * selectedIds and restoreFromCloud are read from the state passed in at construction, not from
     * the live _cloudSpace value, so later changes do not affect this run.
     */
    suspend fun run() {
        val app = viewModel.getApplication<Application>()
        viewModel._cloudSpace.update {
            it.copy(
                restoring = true,
                error = null,
                message = null,
            )
        }
        // 逐个恢复/导入选中项，累计成功数量并记下最后一个错误。
        var total = 0
        var error: String? = null
        state.selectedIds.forEach { id ->
            runCatching {
                if (state.restoreFromCloud) {
                    // A blank id matches every cloud backup file, so one blank entry restores all
                    // of them in a single iteration.
                    val paths = CloudFiles.listCloudFiles(app, FileCategory.BACKUP)
                        .filter { id.isBlank() || it.backupId == id }
                        .map { it.absolutePath }
                    FileRestorer.restoreAsync(
                        app,
                        paths,
                        DeskResultHandler(viewModel, 11),
                    ).getOrThrow()
                } else {
                    FileRestorer.restoreFromUri(app, id, DeskResultHandler(viewModel, 12)).getOrThrow()
                }
            }.fold(
                onSuccess = { total += it },
                onFailure = { error = it.message },
            )
        }
        // Example: one id restores 3 files and another fails, so total is 3, the done message
        // reports 3 and the error is dropped. If both fail, total is 0, there is no message and
        // only the last error is shown.
        val msg = if (error != null && total == 0) null else viewModel.str(R.string.cloud_restore_done, total)
        viewModel._cloudSpace.update {
            it.copy(
                restoring = false,
                restoreProgress = null,
                selectedIds = emptySet(),
                message = msg,
                error = if (total == 0) error else null,
            )
        }
        // The refresh runs whatever the outcome.
        viewModel.refreshAll()
    }
}
