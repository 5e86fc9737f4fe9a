/*
 * Helpers for the LAN migration link. The old phone answers HTTP by writing raw responses to an
 * OutputStream, with writeHead as the shared header writer. It lists backups from their meta.json
 * files and streams single files or whole backups as zip. The new phone lists and downloads
 * through buildFileUrl and openGet. isValidBackupName guards backup ids, and resolveSafeFile and
 * downloadFile keep paths inside their base by comparing canonical-path prefixes.
 */
package app.backup.transfer

import app.cloud.BackupEntry
import app.cloud.BackupManager
import app.cloud.BackupMeta
import app.cloud.BackupRecord
import app.cloud.CloudFiles
import app.cloud.FileCategory
import app.cloud.MigrateRemoteFile
import java.io.File
import java.io.OutputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONObject

/** 换机迁移局域网服务端（旧机）与客户端（新机）共用的小工具：HTTP 应答、备份列表、安全路径、下载。 */
object BackupNetUtils {

    /** 写一个完整的文本应答（HTTP/1.1，Connection: close） */
    fun writeTextResponse(out: OutputStream, code: Int, reason: String, contentType: String, body: String) {
        // Encoded first so that Content-Length counts UTF-8 bytes, not characters: "备份" is 2 chars
        // but 6 bytes.
        val bytes = body.toByteArray(Charsets.UTF_8)
        writeHead(out, code, reason, contentType, bytes.size.toLong())
        out.write(bytes)
        out.flush()
    }

    /** a=1&b=x%20y → {a=1, b=x y}；同名参数取最后一个 */
    fun parseQuery(qs: String): Map<String, String> =
        qs.split('&').filter { it.isNotEmpty() }.associate { part ->
            val eq = part.indexOf('=')
            // Empty parts such as those in "a=1&&b=2" are dropped. A part without '=' maps to an
            // empty value, and a value may itself contain '=' because only the first one splits.
            // URLDecoder also turns '+' into a space and throws on a malformed escape like "%zz".
            if (eq < 0) URLDecoder.decode(part, "UTF-8") to ""
            else URLDecoder.decode(part.substring(0, eq), "UTF-8") to URLDecoder.decode(part.substring(eq + 1), "UTF-8")
        }

    /** 备份箱下带 meta.json 的各备份目录 */
    fun listBackups(root: File): List<BackupRecord> =
        (root.listFiles() ?: emptyArray())
            .filter { it.isDirectory && isValidBackupName(it.name) }
            .mapNotNull { dir ->
                runCatching { BackupRecord(fromJson(JSONObject(File(dir, "meta.json").readText()), dir.name), dir.absolutePath) }.getOrNull()
            }
            .sortedByDescending { it.meta.createdAt }

    /** 与 meta.json 同样的字段 */
    fun toJson(meta: BackupMeta): JSONObject {
        // Each category becomes an object with count and size_mb, e.g. images → {"count": 3,
        // "size_mb": 1.5}, which is the shape fromJson reads back.
        val categories = JSONObject()
        for ((key, value) in meta.fileCategories) {
            categories.put(key, JSONObject().put("count", value.count).put("size_mb", value.sizeMb))
        }
        return JSONObject()
            .put("backup_id", meta.backupId)
            .put("created_at", meta.createdAt)
            .put("type", meta.type)
            .put("total_files", meta.totalFiles)
            .put("total_size_mb", meta.totalSizeMb)
            .put("duration_seconds", meta.durationSeconds)
            .put("cloud_synced", meta.cloudSynced)
            .put("file_categories", categories)
            .put("checksum", meta.checksum)
    }

    /**
     * Inverse of toJson, tolerant of missing fields. Absent strings become empty, numbers 0 and
     * booleans false. A blank or absent backup_id falls back to defaultId, which listBackups
     * passes as the directory name.
     */
    fun fromJson(o: JSONObject, defaultId: String = ""): BackupMeta {
        val cats = o.optJSONObject("file_categories")
        val map = LinkedHashMap<String, BackupEntry>()
        cats?.keys()?.forEach { k ->
            val e = cats.optJSONObject(k)
            // A category that is not an object, like "images": 3, is read as a count of 3 with
            // size 0.
            map[k] = BackupEntry(e?.optInt("count") ?: cats.optInt(k), e?.optDouble("size_mb", 0.0) ?: 0.0)
        }
        return BackupMeta(
            o.optString("backup_id", defaultId).ifBlank { defaultId }, o.optString("created_at"), o.optString("type"),
            o.optInt("total_files"), o.optDouble("total_size_mb", 0.0), o.optInt("duration_seconds"),
            o.optBoolean("cloud_synced"), map, o.optString("checksum"),
        )
    }

    /** 备份ID 只能是备份箱下的一级目录名 */
    fun isValidBackupName(id: String): Boolean =
        id.isNotBlank() && id != "." && id != ".." && id.none { it == '/' || it == '\\' || it == '\u0000' }

    /** 把整个备份目录打成 zip 流式返回（条目为相对路径，'/' 分隔） */
    fun writeZipResponse(out: OutputStream, dir: File) {
        // No Content-Length is sent, since the zip size is not known up front; with Connection:
        // close, the client reads until the stream ends.
        writeHead(out, 200, "OK", "application/zip", null)
        // The zip stream is finished but not closed, so the underlying stream stays open for the
        // caller.
        val zip = ZipOutputStream(out)
        dir.walkTopDown().filter { it.isFile }.forEach { f ->
            zip.putNextEntry(ZipEntry(f.relativeTo(dir).invariantSeparatorsPath))
            f.inputStream().use { it.copyTo(zip) }
            zip.closeEntry()
        }
        zip.finish()
        out.flush()
    }

    /** base 内的文件；越出 base（../ 等）或不是文件时为 null */
    fun resolveSafeFile(base: File, rel: String): File? {
        // Blank paths are refused, as they would resolve to base itself.
        if (rel.isBlank()) return null
        val root = base.canonicalFile
        // The canonical form resolves ".." and symlinks, so "../x" or a link pointing out of base
        // fails the prefix check below.
        val f = File(root, rel).canonicalFile
        // Appending the separator stops a sibling such as /data/backup2 from passing as inside
        // /data/backup.
        return f.takeIf { it.isFile && it.path.startsWith(root.path + File.separator) }
    }

    fun writeFileResponse(out: OutputStream, file: File, mime: String) {
        // Content-Length is the file's length, so the client can detect a short read.
        writeHead(out, 200, "OK", mime, file.length())
        file.inputStream().use { it.copyTo(out) }
        out.flush()
    }

    fun mimeTypeOf(name: String): String = CloudFiles.mimeTypeOf(name)

    /** 分类目录名（images…）或文件名 → 分类 */
    fun categoryOf(s: String): FileCategory =
        FileCategory.entries.firstOrNull { it.folder == s || it.name.equals(s, ignoreCase = true) }
            ?: BackupManager.categoryOf(s, null)

    /**
     * Each query value is URL-encoded. A path like "images/a b.jpg" becomes images%2Fa+b.jpg, and
     * parseQuery on the server decodes it back.
     */
    fun buildFileUrl(host: String, port: Int, token: String, backupId: String, path: String): String =
        "http://" + host + ":" + port + "/v1/file?token=" + enc(token) + "&id=" + enc(backupId) + "&path=" + enc(path)

    /** 本机备份目录中的文件（不含 meta.json / checksum.md5） */
    fun listBackupFiles(backupsDir: File, backupId: String): List<MigrateRemoteFile> {
        // An invalid id lists nothing rather than walking a directory outside the backup box.
        if (!isValidBackupName(backupId)) return emptyList()
        val dir = File(backupsDir, backupId)
        return dir.walkTopDown()
            .filter { it.isFile && it.name != "meta.json" && it.name != "checksum.md5" }
            .map { f ->
                val rel = f.relativeTo(dir).invariantSeparatorsPath
                // The first path segment picks the category, so images/x.jpg falls under images; a
                // file at the top level passes its own name to categoryOf.
                MigrateRemoteFile(rel, f.name, f.length(), categoryOf(rel.substringBefore('/')), null, f.absolutePath, f.lastModified())
            }
            .sortedWith(compareBy<MigrateRemoteFile> { it.category.ordinal }.thenBy { it.displayName.lowercase() })
            .toList()
    }

    /** 从旧机下载一个文件到 targetDir/rel，返回字节数 */
    fun downloadFile(host: String, port: Int, token: String, backupId: String, rel: String, targetDir: File): Long {
        val root = targetDir.canonicalFile
        val target = File(root, rel).canonicalFile
        // Same canonical prefix check as resolveSafeFile, applied to the local target. A rel like
        // "../../x" throws IllegalArgumentException before any request is made.
        require(target.path.startsWith(root.path + File.separator)) { "bad path" }
        // Returns the byte count from copyTo; use closes the response stream once copying ends.
        return openGet(buildFileUrl(host, port, token, backupId, rel)).use { input ->
            target.parentFile?.mkdirs()
            target.outputStream().use { input.copyTo(it) }
        }
    }

    /** GET 一个地址；非 2xx 抛出异常（带状态码） */
    fun openGet(url: String): java.io.InputStream {
        val c = URL(url).openConnection() as HttpURLConnection
        // Connecting may take up to 8 s and each read up to 30 s; a timeout throws
        // SocketTimeoutException to the caller.
        c.connectTimeout = 8000
        c.readTimeout = 30000
        c.requestMethod = "GET"
        val code = c.responseCode
        // A non-2xx response disconnects and throws with the code, e.g. 404 gives 请求失败(404).
        // Reading responseCode can itself throw IOException on a network failure.
        if (code !in 200..299) {
            c.disconnect()
            throw IllegalStateException("请求失败($code)")
        }
        return c.inputStream
    }

    /**
     * Uses form encoding: spaces become '+', and non-ASCII characters are percent-encoded as
     * UTF-8.
     */
    fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")

    private fun writeHead(out: OutputStream, code: Int, reason: String, contentType: String, length: Long?) {
        val head = StringBuilder()
            .append("HTTP/1.1 ").append(code).append(' ').append(reason).append("\r\n")
            .append("Content-Type: ").append(contentType).append("\r\n")
        // The length is optional so that streamed zips can leave it out.
        if (length != null) head.append("Content-Length: ").append(length).append("\r\n")
        // Every response closes the connection, and the blank line ends the header block.
        head.append("Connection: close\r\n\r\n")
        out.write(head.toString().toByteArray(Charsets.UTF_8))
    }
}
