/*
 * Fills a preview state from one migrate remote file. Variants 0 and 1 build a BackedFileItem from
 * the file's local copy, so a file without localAbsolutePath leaves the state as it was. Any other
 * variant stores the file object itself, so the same state can end up holding either type.
 */
package app.ui.cloud

import androidx.compose.runtime.MutableState
import app.cloud.BackedFileItem
import app.cloud.MigrateRemoteFile

class StateUpdater(
    private val file: MigrateRemoteFile,
    preview: MutableState<*>,
    private val variant: Int,
) : Function0<Unit> {
    @Suppress("UNCHECKED_CAST")
    private val preview = preview as MutableState<Any?>

    override fun invoke() {
        val localPath: String
        when (variant) {
            0 -> {
                // Without a local copy the method returns and preview keeps its value.
                localPath = file.localAbsolutePath ?: return
                // Fields copy over one to one except backupId, which is relativePath's folder part.
                preview.value = BackedFileItem(
                    absolutePath = localPath,
                    displayName = file.displayName,
                    category = file.category,
                    sizeBytes = file.sizeBytes,
                    backupId = file.relativePath.substringBeforeLast('/', ""),
                    dateMs = file.dateMs,
                )
            }
            1 -> {
                localPath = file.localAbsolutePath ?: return
                // Variant 1 builds the same item as variant 0. For example, relativePath
                // "photos/2/img.jpg" gives backupId "photos/2", and a path with no slash gives an
                // empty backupId.
                preview.value = BackedFileItem(
                    absolutePath = localPath,
                    displayName = file.displayName,
                    category = file.category,
                    sizeBytes = file.sizeBytes,
                    backupId = file.relativePath.substringBeforeLast('/', ""),
                    dateMs = file.dateMs,
                )
            }
            else -> {
                preview.value = file
            }
        }
    }
}
