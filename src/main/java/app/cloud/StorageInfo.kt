/*
 * Bundles a root path, used and free byte totals, and a backup count.
 */
package app.cloud

data class StorageInfo(
    val rootPath: String,
    val usedBytes: Long,
    val freeBytes: Long,
    val backupCount: Int,
)
