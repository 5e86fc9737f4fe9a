/*
 * Restores the given paths through FileRestorer, with a StateUpdater feeding progress, and returns
 * the restored count or throws its failure.
 */
package app.cloud2

import android.app.Application
import app.cloud.FileRestorer
import com.taldafen.vault.ui.DeskViewModel

internal class RestoreFilesJob(private val app: Application, private val files: List<String>, private val progress: TransferState, private val viewModel: DeskViewModel) {
    suspend fun run(): Int = FileRestorer.restoreAsync(app, files, StateUpdater(0, progress, viewModel)).getOrThrow()
}
