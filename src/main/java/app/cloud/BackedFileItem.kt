/*
 * Record of one file held in a backup, with size and date.
 */
package app.cloud

data class BackedFileItem(
    val absolutePath: String,
    val displayName: String,
    val category: FileCategory,
    val sizeBytes: Long,
    val backupId: String,
    val dateMs: Long,
)
