/*
 * Describes one vaulted file; isVideo trusts a video/ MIME type first, and otherwise checks the
 * display name's lowercased extension against its own extension set.
 */
package app.cloud

/** Metadata for one vaulted file (persisted in index.json). */
data class PrivateVaultItem(
    val id: String,
    val displayName: String,
    val mimeType: String,
    val sizeBytes: Long,
    val addedAtMs: Long,
    val storedName: String,
) {
    val isVideo: Boolean
        get() {
            if (mimeType.startsWith("video/")) return true
            val ext = displayName.substringAfterLast('.', "").lowercase()
            return ext in videoExtensions
        }

    companion object {
        val videoExtensions = setOf("mp4", "mov", "mkv", "avi", "3gp", "webm", "m4v")
    }
}
