/*
 * Manages a vault of media files under filesDir/private_space, with their metadata kept as a JSON
 * array in index.json beside the media directory. Every read goes through loadIndex, which drops
 * entries whose stored file is gone. Every change rewrites the whole index through saveIndex, so
 * callers load, modify, then save.
 */
package app.cloud

import android.content.Context
import android.net.Uri
import kotlinx.coroutines.coroutineScope
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import java.security.MessageDigest

/**
 * Local private vault.
 * Files live under app filesDir.
 */
class PrivateVaultStore(internal val context: Context) {
    /**
     * The directories are created at construction, so mediaDir exists before any import writes
     * into it.
     */
    private val root: File = File(context.filesDir, "private_space").apply { mkdirs() }
    internal val mediaDir: File = File(root, "media").apply { mkdirs() }
    private val indexFile: File = File(root, "index.json")
    val prefs = context.getSharedPreferences("private_space", Context.MODE_PRIVATE)

    fun loadIndex(): List<PrivateVaultItem> {
        if (!indexFile.exists()) return emptyList()
        // A parse error or a missing id or storedName key makes the whole index read as empty
        // rather than partly loaded; other keys default to empty or 0.
        return runCatching {
            val arr = JSONArray(indexFile.readText(Charsets.UTF_8))
            buildList {
                for (i in 0 until arr.length()) {
                    val o = arr.getJSONObject(i)
                    val item = PrivateVaultItem(
                        id = o.getString("id"),
                        displayName = o.optString("displayName"),
                        mimeType = o.optString("mimeType"),
                        sizeBytes = o.optLong("sizeBytes"),
                        addedAtMs = o.optLong("addedAtMs"),
                        storedName = o.getString("storedName"),
                    )
                    if (File(mediaDir, item.storedName).exists()) add(item)
                }
            }.sortedByDescending { it.addedAtMs }
        }.getOrElse { emptyList() }
    }

    fun saveIndex(items: List<PrivateVaultItem>) {
        val arr = JSONArray()
        items.forEach { item ->
            arr.put(
                JSONObject()
                    .put("id", item.id)
                    .put("displayName", item.displayName)
                    .put("mimeType", item.mimeType)
                    .put("sizeBytes", item.sizeBytes)
                    .put("addedAtMs", item.addedAtMs)
                    .put("storedName", item.storedName),
            )
        }
        indexFile.writeText(arr.toString(), Charsets.UTF_8)
    }

    fun listItems(): List<PrivateVaultItem> = loadIndex()

    /** 删除媒体文件并从索引中去掉该条目。 */
    fun deleteItem(id: String) {
        val items = loadIndex()
        items.filter { it.id == id }.forEach { File(mediaDir, it.storedName).delete() }
        // Rewriting the index also persists the removal of entries whose files had already
        // vanished, since loadIndex dropped them.
        saveIndex(items.filter { it.id != id })
    }

    /** 复制一个选中的 URI 进保险箱；成功返回 true。 */
    suspend fun importFromUri(uri: Uri): Boolean = coroutineScope { ImportMediaTask(listOf(uri), this@PrivateVaultStore)(this) > 0 }

    fun fileFor(item: PrivateVaultItem): File = File(mediaDir, item.storedName)

    companion object {
        val imageExtensions = setOf("jpg", "jpeg", "png", "webp", "gif", "heic", "bmp")
        val videoExtensions = setOf("mp4", "mov", "mkv", "avi", "3gp", "webm", "m4v")

        // Returns the lowercase hex SHA-256 of "mimeType:displayName", 64 characters long, so the
        // same name and type always give the same id.
        fun hashId(displayName: String, mimeType: String): String {
            val digest = MessageDigest.getInstance("SHA-256")
            val bytes = digest.digest("$mimeType:$displayName".toByteArray())
            return bytes.joinToString("") { "%02x".format(it) }
        }
    }
}
