/*
 * Pulls backup data from a cloud file service into app-private storage, unpacks it and lists it by
 * category. downloadFile builds a request through buildFileUrl and openFileConnection, writes the
 * body with requestToFile, checks that the result is usable, and then extracts zip archives,
 * including nested ones, into the target directory. listCloudFiles then walks the pull directory
 * from getPullDir and turns each remaining data file into a BackedFileItem, newest first. The
 * parse helpers pull file names and http URLs out of loosely shaped JSON replies. The shared state
 * is the pull directory plus the "last_pull_at" preference, and clearPullCache resets both.
 */
package app.cloud

import android.content.Context
import android.util.Log
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.zip.ZipInputStream
import org.json.JSONArray
import org.json.JSONObject

internal object CloudFiles {
    /** 云端文件服务地址（设置项）：系统属性 vault.cloud.url，缺省为本机的云端文件服务替身（stubs/cloudserver）。 */
    val CLOUD_BASE_URL: String get() = System.getProperty("vault.cloud.url") ?: "http://127.0.0.1:18611"
    /**
     * A category is chosen in a fixed order: a parent folder named exactly like a category prefix,
     * then a file name starting with "prefix__", then the extension. For example, "clip.MP4" in an
     * unmatched folder becomes Videos. "log.txt" in a folder whose name contains "chat" becomes
     * ChatTexts, and any other unknown extension becomes Documents.
     */
    fun listCloudFiles(context: Context, categories: List<FileCategory>): List<BackedFileItem> {
        val base = getPullDir(context)
        if (!base.isDirectory) return emptyList()
        // Kept as a set for the membership test below; an empty categories list makes every file
        // drop out.
        val wanted = categories.toHashSet()
        return base.walkTopDown()
            .filter { it.isFile }
            .filterNot { it.name in metaFileNames }
            .filterNot { it.name.endsWith(".zip", ignoreCase = true) }
            .mapNotNull { file ->
                val prefix = file.parentFile?.name.orEmpty()
                val category = FileCategory.entries.firstOrNull { it.prefix == prefix }
                    ?: FileCategory.entries.firstOrNull { file.name.startsWith("${it.prefix}__") }
                    ?: when (file.extension.lowercase()) {
                        "jpg", "jpeg", "png", "gif", "webp", "bmp", "heic" -> FileCategory.Images
                        "mp4", "3gp", "mkv", "webm", "mov", "m4v", "avi" -> FileCategory.Videos
                        "mp3", "m4a", "wav", "aac", "ogg", "amr", "flac" -> FileCategory.Audios
                        "vcf" -> FileCategory.Contacts
                        "zip", "rar", "7z", "tar", "gz" -> FileCategory.Archives
                        else -> if (file.name.contains("聊天") || prefix.contains("chat")) FileCategory.ChatTexts else FileCategory.Documents
                    }
                // Files are filtered only after their category is known, because the category can
                // come from the folder, the name or the extension.
                if (category !in wanted) return@mapNotNull null
                // The parent folder name becomes the backup id only when it starts with "Backup_";
                // every other file is grouped under "cloud".
                val backupId = file.parentFile?.takeIf { it.name.startsWith("Backup_") }?.name ?: "cloud"
                // The display name drops the "prefix__" marker that prefixedFileName adds, so
                // "X__a.jpg" is shown as "a.jpg" while the stored path keeps the full name.
                BackedFileItem(
                    file.absolutePath,
                    FileCategory.entries.firstOrNull { file.name.startsWith("${it.prefix}__") }?.let { file.name.removePrefix("${it.prefix}__") } ?: file.name,
                    category,
                    file.length(),
                    backupId,
                    file.lastModified().coerceAtLeast(0L)
                )
            }
            .sortedWith(NewestFirstComparator)
            .take(Int.MAX_VALUE)
            .toList()
    }
    /**
     * Calls mkdirs each time, so callers receive a directory that already exists.
     */
    fun getPullDir(context: Context): File = File(context.filesDir, "cloud_pull").apply { mkdirs() }
    /**
     * Deletes the pulled files, recreates the empty directory and forgets the last pull time, so
     * listings stay empty until the next pull.
     */
    fun clearPullCache(context: Context) { getPullDir(context).deleteRecursively(); getPullDir(context).mkdirs(); context.getSharedPreferences("vault_cloud", Context.MODE_PRIVATE).edit().remove("last_pull_at").apply() }
    fun saveLastPullTime(context: Context) { context.getSharedPreferences("vault_cloud", Context.MODE_PRIVATE).edit().putLong("last_pull_at", System.currentTimeMillis()).apply() }
    /**
     * Success means a JSON "code" of 0. A missing code reads as -1, so replies without one count
     * as failures.
     */
    fun parseUploadResult(raw: String): CloudReply {
        if (raw.isBlank()) return CloudReply(false, "网络异常")
        val json = runCatching { JSONObject(raw) }.getOrNull() ?: return CloudReply(false, "返回数据异常")
        return CloudReply(json.optInt("code", -1) == 0, json.optString("msg", "上传失败"))
    }
    /**
     * The body is read from the error stream on non-2xx responses as well. The result depends only
     * on whether destination ends up non-empty. It allows 20 s to connect and 5 min to read, and
     * disconnects in finally.
     */
    fun downloadBackup(destination: File, url: String): CloudReply { val connection = (URL(url).openConnection() as HttpURLConnection).apply { requestMethod = "GET"; connectTimeout = 20_000; readTimeout = 300_000; setRequestProperty("X-Requested-With", "XMLHttpRequest") }; return try { val input = if (connection.responseCode in 200..299) connection.inputStream else connection.errorStream; if (input == null) CloudReply(false, "下载失败") else { input.use { stream -> destination.outputStream().use { stream.copyTo(it) } }; if (destination.length() <= 0L) CloudReply(false, "云端没有备份数据") else CloudReply(true, "ok") } } catch (error: Exception) { CloudReply(false, error.message ?: "下载失败") } finally { connection.disconnect() } }
    /**
     * Accepts a JSON array, a JSON object, whose own name keys are read along with arrays under
     * list, files, items and data, or a string. A string holding a JSON array is parsed; other
     * text counts as one name unless it starts with "http", equals "null" or contains the success
     * marker. Duplicates and blanks are removed and first-seen order is kept.
     */
    fun parseFileNames(value: Any?): List<String> = ArrayList<String>().apply { when (value) { is JSONArray -> collectNamesFromArray(this, value); is JSONObject -> { collectNamesFromObject(this, value); listOf("list", "files", "items", "data").forEach { key -> value.optJSONArray(key)?.let { collectNamesFromArray(this, it) } } }; is String -> { val text = value.trim(); if (text.startsWith("[")) { runCatching { collectNamesFromArray(this, JSONArray(text)) } } else if (text.isNotBlank() && !text.startsWith("http") && text != "null" && !text.contains("成功")) { add(text) } } } }.distinct().filter { it.isNotBlank() }
    /**
     * Only string and object items count, so nested arrays are ignored and strings starting with
     * "http" are skipped.
     */
    private fun collectNamesFromArray(target: ArrayList<String>, array: JSONArray) = repeat(array.length()) { index -> val item = array.opt(index); when (item) { is String -> if (item.isNotBlank() && !item.startsWith("http")) target.add(item); is JSONObject -> collectNamesFromObject(target, item) } }
    /**
     * Each key is read independently, so one object can add several names; optString yields "" for
     * missing keys, which the blank check drops.
     */
    private fun collectNamesFromObject(target: ArrayList<String>, `object`: JSONObject) = listOf("filename", "name", "file", "file_name", "path").forEach { key -> `object`.optString(key).takeIf { it.isNotBlank() && !it.startsWith("http") }?.let(target::add) }
    /**
     * Each entry's canonical path must lie under destination followed by a separator; other
     * entries, including one that resolves to destination itself, are skipped. Parent folders are
     * created before each file is written.
     */
    private fun unzip(zipFile: File, destination: File) { val root = destination.canonicalFile; ZipInputStream(zipFile.inputStream().buffered()).use { zip -> var entry = zip.nextEntry; while (entry != null) { val output = File(destination, entry.name); if (!output.canonicalFile.path.startsWith(root.path + File.separator)) { zip.closeEntry(); entry = zip.nextEntry; continue }; if (entry.isDirectory) output.mkdirs() else { output.parentFile?.mkdirs(); output.outputStream().use(zip::copyTo) }; zip.closeEntry(); entry = zip.nextEntry } } }
    /**
     * Only strings starting with "http" are kept, and duplicates are removed.
     */
    fun parseUrls(value: Any?): List<String> = ArrayList<String>().apply { when (value) { is String -> if (value.startsWith("http")) add(value); is JSONArray -> collectUrlsFromArray(this, value); is JSONObject -> { collectUrlsFromObject(this, value); listOf("list", "files", "items", "data").forEach { key -> value.optJSONArray(key)?.let { collectUrlsFromArray(this, it) } } } } }.distinct()
    fun collectUrlsFromArray(target: ArrayList<String>, array: JSONArray) = repeat(array.length()) { index -> when (val item = array.opt(index)) { is String -> if (item.startsWith("http")) target.add(item); is JSONObject -> collectUrlsFromObject(target, item) } }
    fun collectUrlsFromObject(target: ArrayList<String>, `object`: JSONObject) = listOf("url", "downloadUrl", "download_url", "file_url", "link").forEach { key -> `object`.optString(key).takeIf { it.startsWith("http") }?.let(target::add) }
    /**
     * The name is cut to its last '/' segment and the characters \ : * ? " < > | are replaced, so
     * "a/b:c.zip" becomes "b_c.zip". GET is tried first, then POST. A response is accepted when it
     * is non-empty and is a zip, or is text not starting with "{", or is JSON whose code is 0 or
     * missing. If neither method is accepted, the temp file is deleted and false is returned.
     */
    fun downloadFile(targetDir: File, token: String, fileName: String): Boolean { val safeName = fileName.substringAfterLast('/', fileName).replace(Regex("""[\\:*?"<>|]"""), "_").takeIf { it.isNotBlank() && it != "." && it != ".." } ?: return false; val temp = uniqueFile(targetDir, safeName); for (method in listOf("GET", "POST")) { temp.takeIf { it.exists() }?.delete(); requestToFile(token, "filename", temp, method, fileName); val valid = temp.isFile && temp.length() > 0L && (isZipFile(temp) || runCatching { temp.readText().trim() }.getOrDefault("").let { text -> if (!text.startsWith("{")) true else (runCatching { JSONObject(text) }.getOrNull()?.optInt("code", 0) ?: 0) == 0 }); if (valid) { if (isZipFile(temp)) { runCatching { extractNestedZips(temp, targetDir) }; temp.delete() }; return containsDataFiles(targetDir) || (temp.isFile && temp.length() > 0L) } }; temp.delete(); return false }
    /**
     * The number goes before the last extension: "a.tar.gz" becomes "a.tar_1.gz", then
     * "a.tar_2.gz". A name without a dot simply gets "_1".
     */
    fun uniqueFile(dir: File, name: String): File { var candidate = File(dir, name); if (!candidate.exists()) return candidate; val baseName = name.substringBeforeLast('.', name); val extension = name.substringAfterLast('.', ""); var index = 1; while (candidate.exists()) { candidate = File(dir, if (extension.isEmpty()) "${baseName}_$index" else "${baseName}_$index.$extension"); index++ }; return candidate }
    /**
     * Returns null both on success and when there is no stream, and returns the exception message
     * on failure. downloadFile ignores this value and inspects the file instead.
     */
    fun requestToFile(token: String, action: String, destination: File, method: String, filename: String?): String? { val connection = openFileConnection(token, action, filename, method); return try { val responseCode = connection.responseCode; val input = if (responseCode in 200..299) connection.inputStream else connection.errorStream; if (input == null) null else { input.use { stream -> destination.outputStream().use { stream.copyTo(it) } }; Log.i("VaultCloud", "$method $action code=$responseCode bytes=${destination.length()} type=${connection.contentType}"); null } } catch (error: Exception) { Log.w("VaultCloud", "$method $action failed: ${error.message}"); error.message } finally { connection.disconnect() } }
    /**
     * The token is always sent; action and filename are added only when non-blank. Each value is
     * URL-encoded as UTF-8, so the token "a b" is sent as "a+b".
     */
    fun buildFileUrl(token: String, action: String?, filename: String?): URL { val base = CLOUD_BASE_URL.trimEnd('/') + "/api/member/file?token=" + URLEncoder.encode(token, Charsets.UTF_8.name()); val query = StringBuilder(); if (!action.isNullOrBlank()) { query.append("&action="); query.append(URLEncoder.encode(action, Charsets.UTF_8.name())) }; if (!filename.isNullOrBlank()) { query.append("&filename="); query.append(URLEncoder.encode(filename, Charsets.UTF_8.name())) }; return URL(base + query.toString()) }
    /**
     * For POST, an empty form body is written so the request is sent; all parameters stay in the
     * query string.
     */
    fun openFileConnection(token: String, action: String, filename: String?, method: String): HttpURLConnection = (buildFileUrl(token, action, filename).openConnection() as HttpURLConnection).apply { this@apply.requestMethod = method; instanceFollowRedirects = true; connectTimeout = 20_000; readTimeout = 300_000; doInput = true; setRequestProperty("X-Requested-With", "XMLHttpRequest"); setRequestProperty("Accept", "*/*"); if (method == "POST") { doOutput = true; setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8"); outputStream.use { it.write(ByteArray(0)) } } }
    /**
     * Only the first two bytes are compared with "PK", although the file must be at least 4 bytes
     * long.
     */
    fun isZipFile(file: File): Boolean = file.isFile && file.length() >= 4L && file.inputStream().use { input -> ByteArray(4).let { header -> input.read(header) >= 2 && header[0] == 'P'.code.toByte() && header[1] == 'K'.code.toByte() } }
    val metaFileNames = setOf("meta.json", "checksum.md5")
    /**
     * After the outer unzip, at most two passes run. Each pass unpacks every .zip into a sibling
     * folder named after it without its extension and then deletes the archive. A pass that finds
     * no zips ends the loop early.
     */
    fun extractNestedZips(zipFile: File, targetDir: File) { unzip(zipFile, targetDir); repeat(2) { val nested = targetDir.walkTopDown().filter { it.isFile && !metaFileNames.contains(it.name) && it.name.endsWith(".zip", true) }.toList(); nested.takeIf(List<File>::isEmpty)?.let { return }; nested.forEach { zip -> val folderName = zip.name.substringBeforeLast("."); val out = File(zip.parentFile, folderName).also { it.mkdirs() }; unzip(zip, out); zip.delete() } } }
    /**
     * True when any file other than a metadata file or a .zip exists anywhere below dir.
     */
    fun containsDataFiles(dir: File): Boolean = dir.walkTopDown().any { it.isFile && !metaFileNames.contains(it.name) && !it.name.endsWith(".zip", ignoreCase = true) }
    /**
     * The extension is matched case-insensitively; a name with no dot, or an unlisted extension,
     * maps to application/octet-stream.
     */
    internal fun mimeTypeOf(name: String): String = when (name.substringAfterLast('.', "").lowercase()) { "jpg", "jpeg" -> "image/jpeg"; "png" -> "image/png"; "gif" -> "image/gif"; "webp" -> "image/webp"; "heic" -> "image/heic"; "mp3" -> "audio/mpeg"; "m4a" -> "audio/mp4"; "wav" -> "audio/wav"; "mp4" -> "video/mp4"; "pdf" -> "application/pdf"; "txt" -> "text/plain"; "vcf" -> "text/vcard"; else -> "application/octet-stream" }
    /**
     * Adds the "prefix__" marker that listCloudFiles later strips. CR, LF and double quotes become
     * "_", and the marker is added only when the parent folder name matches a category prefix
     * exactly.
     */
    fun prefixedFileName(file: File): String { val safeName = file.name.replace(Regex("""[\r\n"]"""), "_"); val prefix = file.parentFile?.name.orEmpty(); val category = FileCategory.entries.firstOrNull { it.prefix == prefix }; return if (category != null) "${category.prefix}__$safeName" else safeName }
}

/** Newest pulled file first. */
private object NewestFirstComparator : Comparator<BackedFileItem> {
    /**
     * Sorts by dateMs in descending order; because sortedWith is stable, files with the same date
     * keep their walk order.
     */
    override fun compare(a: BackedFileItem, b: BackedFileItem): Int = b.dateMs.compareTo(a.dateMs)
}
