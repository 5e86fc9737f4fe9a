/*
 * Copies each picked content URI that is an image or video into the vault's media directory under
 * a random name and records it in the index. The index is loaded once and extended in memory after
 * each successful copy. It is saved only when at least one file was added, so skipped or failed
 * URIs leave it untouched.
 */
package app.cloud

import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import kotlinx.coroutines.CoroutineScope
import java.io.File
import java.util.UUID

/**
 * Copy picked media URIs into the vault.
 * Invoke from a coroutine. Returns the number of files added.
 */
class ImportMediaTask(
    private val uris: List<Uri>,
    private val store: PrivateVaultStore,
) {
    /**
     * Returns the number of files added; an empty list returns 0 without reading the store.
     */
    suspend operator fun invoke(scope: CoroutineScope): Int {
        if (uris.isEmpty()) return 0

        val index = store.loadIndex().toMutableList()
        var added = 0

        for (uri in uris) {
            val resolver = store.context.contentResolver
            val mime = resolver.getType(uri).orEmpty()
            // The name comes from DISPLAY_NAME; a failed query or a blank value falls back to the
            // URI's last path segment, then to a timestamped name.
            val displayName = runCatching {
                resolver.query(uri, null, null, null, null)?.use { cursor ->
                    val idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                    if (cursor.moveToFirst() && idx >= 0) cursor.getString(idx).orEmpty() else ""
                }
            }.getOrNull().orEmpty().ifBlank {
                uri.lastPathSegment?.substringAfterLast('/') ?: "media_${System.currentTimeMillis()}"
            }

            val ext = displayName.substringAfterLast('.', "").lowercase()
            val resolvedMime = mime.ifBlank {
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext).orEmpty()
            }
            // Either the MIME prefix or a known extension qualifies, so "photo.jpg" with no
            // resolver type still counts as an image.
            val isImage = resolvedMime.startsWith("image/") || ext in PrivateVaultStore.imageExtensions
            val isVideo = resolvedMime.startsWith("video/") || ext in PrivateVaultStore.videoExtensions
            if (!isImage && !isVideo) continue

            val id = UUID.randomUUID().toString().replace("-", "")
            // The stored name is the dashless UUID plus the lowercased extension, or the bare id
            // when there is no extension.
            val stored = "$id${if (ext.isNotBlank()) ".$ext" else ""}"
            val dest = File(store.mediaDir, stored)

            val copied = runCatching {
                resolver.openInputStream(uri)?.use { input ->
                    dest.outputStream().use { output -> input.copyTo(output, bufferSize = 8192) }
                } != null
            }.getOrDefault(false)
            // A null stream, a thrown error or an empty file deletes any partial copy and skips
            // the URI.
            if (!copied || !dest.exists() || dest.length() <= 0L) {
                dest.delete()
                continue
            }

            val mimeFinal = when {
                resolvedMime.isNotBlank() -> resolvedMime
                isVideo -> "video/*"
                else -> "image/*"
            }

            index.add(
                PrivateVaultItem(
                    id = id,
                    displayName = displayName.ifBlank { stored },
                    sizeBytes = dest.length(),
                    addedAtMs = System.currentTimeMillis(),
                    mimeType = mimeFinal,
                    storedName = stored,
                ),
            )
            added++
        }

        if (added > 0) store.saveIndex(index)
        return added
    }
}
