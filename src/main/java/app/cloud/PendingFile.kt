/*
 * Describes a local file for backup; id is sourcePath, so entries sharing a path share an id.
 */
package app.cloud

data class PendingFile(
    val sourcePath: String,
    val displayName: String,
    val category: FileCategory,
    val sizeBytes: Long,
    val mimeType: String,
    val subtitle: String,
    val alreadyBacked: Boolean,
    val dateMs: Long
) {
    val id: String get() = sourcePath
}
