/*
 * Snapshot of backup progress: phase, counts, bytes and current file.
 */
package app.cloud

data class BackupProgress(
    val phase: String,
    val current: Int,
    val total: Int,
    val bytesCopied: Long,
    val totalBytes: Long,
    val currentFile: String,
)
