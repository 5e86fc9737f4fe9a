package app.ui.cloud

import androidx.compose.runtime.MutableState
import app.cloud.BackedFileItem
import app.cloud.MigrateRemoteFile

class StateUpdater(
    private val arg0: MigrateRemoteFile,
    arg1: MutableState<*>,
    private val variant: Int,
) : Function0<Unit> {
    @Suppress("UNCHECKED_CAST")
    private val arg1 = arg1 as MutableState<Any?>

    override fun invoke() {
        val localPath: String
        // Variants 0 and 1 are identical; any other variant stores the remote file itself
        // unchanged.
        when (variant) {
            0 -> {
                // Without a local copy the method returns and arg1 keeps its value.
                localPath = (arg0.localAbsolutePath as String?) ?: return
                // Fields copy over one to one except backupId, which is relativePath's folder part.
                val item = BackedFileItem(
                    absolutePath = localPath,
                    displayName = arg0.displayName,
                    category = arg0.category,
                    sizeBytes = arg0.sizeBytes,
                    backupId = arg0.relativePath.substringBeforeLast('/', ""),
                    dateMs = arg0.dateMs,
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
                    backupId = arg0.relativePath.substringBeforeLast('/', ""),
                    dateMs = arg0.dateMs,
                )
                arg1.value = item
            }
            else -> {
                arg1.value = arg0
            }
        }
    }
}
