/*
 * Lists a backup's files, either from a LAN peer over HTTP or, if the session lacks a usable host,
 * token or port, from the local vault directory through BackupNetUtils. The remote path sends a
 * GET with the URL-encoded token and backup id, reads the JSON "files" array and maps each entry
 * to a MigrateRemoteFile with its own download URL. The result is sorted by category ordinal, then
 * by lowercase display name.
 */
package app.cloud2

import app.backup.transfer.BackupNetUtils
import app.cloud.MigrateRemoteFile
import app.cloud.MigrateSession
import com.taldafen.vault.ui.DeskViewModel
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.json.JSONArray
import org.json.JSONObject

/** Fetch backup files. */
suspend fun fetchBackupFiles(server: MigrateSession, backupId: String, viewModel: DeskViewModel): List<MigrateRemoteFile> {
    val host = server.lanHost; val token = server.lanToken; val port = server.lanPort
    // All three LAN fields must be set and the port positive; otherwise control falls through to
    // the local listing.
    if (!host.isNullOrBlank() && !token.isNullOrBlank() && port > 0) {
        val url = "http://" + host + ":" + port + "/v1/files?token=" + URLEncoder.encode(token, "UTF-8") + "&id=" + URLEncoder.encode(backupId, "UTF-8")
        val c = URL(url).openConnection() as HttpURLConnection
        c.connectTimeout = 8000; c.readTimeout = 30000; c.requestMethod = "GET"
        try {
            // Any non-2xx status throws, and the finally block still disconnects.
            val code = c.responseCode; if (code !in 200..299) throw IllegalStateException("获取文件列表失败(" + code + ")")
            val arr: JSONArray = JSONObject(c.inputStream.bufferedReader().use { it.readText() }).optJSONArray("files") ?: JSONArray()
            val files = ArrayList<MigrateRemoteFile>()
            for (i in 0 until arr.length()) {
                val o = arr.getJSONObject(i)
                // Entries with a blank path are skipped; a missing size becomes 0.
                val path = o.optString("path"); if (path.isBlank()) continue
                // A blank name falls back to the last path segment and a blank category to the
                // first, so "photos/a.jpg" yields name "a.jpg" and category "photos".
                files.add(MigrateRemoteFile(path, o.optString("name").let { if (it.isBlank()) path.substringAfterLast('/', path) else it }, o.optLong("size", 0), BackupNetUtils.categoryOf(o.optString("category").ifBlank { path.substringBefore('/') }), BackupNetUtils.buildFileUrl(host, port, token, backupId, path)))
            }
            files.sortWith(compareBy<MigrateRemoteFile> { it.category.ordinal }.thenBy { it.displayName.lowercase() })
            return files
        } finally { c.disconnect() }
    }
    // Local fallback when the LAN details are incomplete.
    return BackupNetUtils.listBackupFiles(viewModel.repo.vaultDir(), backupId)
}
