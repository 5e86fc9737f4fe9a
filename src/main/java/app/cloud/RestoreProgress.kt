/*
 * Holds an immutable snapshot of a restore run's counters; @JvmField exposes each one as a plain
 * Java field, and the last three default to zero.
 */
package app.cloud

data class RestoreProgress(
    @JvmField
    val current: Int,
    @JvmField
    val total: Int,
    @JvmField
    val currentName: String,
    @JvmField
    val restoredCount: Int,
    @JvmField
    val bytesDone: Long,
    @JvmField
    val bytesTotal: Long,
    @JvmField
    val failCount: Int = 0,
    @JvmField
    val successBytes: Long = 0L,
    @JvmField
    val failBytes: Long = 0L,
)
