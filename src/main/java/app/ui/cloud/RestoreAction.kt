package app.ui.cloud

import app.cloud.FileCategory
import com.taldafen.vault.ui.DeskViewModel

/** Restores the selected cloud files of [category], then calls [onDone]. */
internal fun restoreCloudFilesAction(
    viewModel: DeskViewModel,
    category: FileCategory,
    onDone: () -> Unit,
): () -> Unit = { viewModel.restoreSelectedCloudFiles(category.title, onDone) }

/** Restores the selected backed-up files of [category], then calls [onDone]. */
internal fun restoreBackedFilesAction(
    viewModel: DeskViewModel,
    category: FileCategory,
    onDone: () -> Unit,
): () -> Unit = { viewModel.restoreSelectedBacked(category.title, onDone) }
