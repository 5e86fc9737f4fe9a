/*
 * Holds a backup's metadata and derives its byte size from megabytes.
 */
package app.cloud

/** 备份元数据 */
data class BackupMeta(
    val backupId: String,
    val createdAt: String,
    val type: String,
    val totalFiles: Int,
    val totalSizeMb: Double,
    val durationSeconds: Int,
    val cloudSynced: Boolean,
    val fileCategories: Map<String, BackupEntry>,
    val checksum: String,
) {
    /**
     * Uses 1024-based megabytes and drops the fraction, so 1.5 gives 1572864.
     */
    fun totalSizeBytes(): Long = (totalSizeMb * 1024.0 * 1024.0).toLong()

    val totalBytes: Long get() = totalSizeBytes()
}
