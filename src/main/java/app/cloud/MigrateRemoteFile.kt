/*
 * Describes one remote backup file, whose id is its relative path.
 */
package app.cloud

data class MigrateRemoteFile(
    val relativePath: String,
    val displayName: String,
    val sizeBytes: Long,
    val category: FileCategory,
    val previewUrl: String? = null,
    val localAbsolutePath: String? = null,
    val dateMs: Long = 0L
) {
    val id: String get() = relativePath
    val previewPath: String? get() = resolveSource()

    /**
     * Prefers a non-blank localAbsolutePath; a null or blank one falls back to previewUrl, which
     * may also be null.
     */
    fun resolveSource(): String? {
        return localAbsolutePath?.takeIf { it.isNotBlank() } ?: previewUrl
    }
}
