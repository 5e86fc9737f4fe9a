package app.cloud2

import app.cloud.BackedFileItem
import com.taldafen.vault.ui.DeskViewModel
import java.io.File

/** Delete backed browse files. */
suspend fun deleteBackedBrowseFiles(viewModel: DeskViewModel, paths: Set<String>) {
    val files = viewModel._backedBrowse.value.files
    val targets = ArrayList<BackedFileItem>()
    for (file in files) {
        // Only paths present in the current listing are deleted; paths not found there are
        // ignored.
        if (paths.contains(file.absolutePath)) targets.add(file)
    }
    for (file in targets) File(file.absolutePath).delete()
    viewModel.reloadBackedBrowse()
}
