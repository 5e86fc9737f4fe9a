/*
 * Holds a session's device identity, backup list, expiry, and an optional LAN host, port and
 * token.
 */
package app.cloud

data class MigrateSession(
    val oaid: String,
    val deviceName: String,
    val totalBytes: Long,
    val versionCount: Int,
    val expireAtMs: Long,
    val items: List<BackupMeta>,
    val lanHost: String?,
    val lanPort: Int,
    val lanToken: String?,
    val model: String? = null,
) {
    fun totalBytes(): Long = totalBytes
}
