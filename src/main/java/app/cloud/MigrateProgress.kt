/*
 * Snapshot of migration progress: percent, counts, bytes, ETA, log lines and the indexes already
 * finished.
 */
package app.cloud

data class MigrateProgress(
    val percent: Int,
    val currentIndex: Int,
    val totalCount: Int,
    val bytesDone: Long,
    val bytesTotal: Long,
    val currentName: String,
    val etaSeconds: Int,
    val logs: List<String>,
    val doneIndexes: Set<Int>
) {
    /**
     * This is the size of a Set, so a repeated index counts only once.
     */
    val doneCount: Int get() = doneIndexes.size

    val currentBackupId: String get() = currentName
}
