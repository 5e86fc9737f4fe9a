package app.ui.cloud

import androidx.compose.runtime.MutableState
import app.cloud.BackedFileItem
import app.cloud.MigrateRemoteFile
import strings.encodePath

class StateUpdater(
    private val arg0: MigrateRemoteFile,
    private val arg1: MutableState<Any?>,
    private val variant: Int,
) : Function0<Unit> {
    override fun invoke() {
        val localPath: String
        // Variants 0 and 1 are identical; any other variant stores the remote file itself
        // unchanged.
        when (variant) {
            0 -> {
                // Without a local copy the method returns and arg1 keeps its value.
                localPath = (arg0.localAbsolutePath as String?) ?: return
                // Fields copy over one to one except folderLabel, which is relativePath run
                // through encodePath with '/'.
                val item = BackedFileItem(
                    absolutePath = localPath,
                    displayName = arg0.displayName,
                    category = arg0.category,
                    sizeBytes = arg0.sizeBytes,
                    folderLabel = encodePath(arg0.relativePath, '/'),
                    dateAddedMs = arg0.dateMs,
                )
                arg1.value = item
            }
            1 -> {
                localPath = (arg0.localAbsolutePath as String?) ?: return
                val item = BackedFileItem(
                    absolutePath = localPath,
                    displayName = arg0.displayName,
                    category = arg0.category,
                    sizeBytes = arg0.sizeBytes,
                    folderLabel = encodePath(arg0.relativePath, '/'),
                    dateAddedMs = arg0.dateMs,
                )
                arg1.value = item
            }
            else -> {
                arg1.value = arg0
            }
        }
    }
}
