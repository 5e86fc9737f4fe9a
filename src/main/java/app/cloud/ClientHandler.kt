/*
 * Serves a small GET-only HTTP API over one client socket: it reads the request line, discards the
 * headers, and requires a token query parameter matching the configured token before routing by
 * path. The routes are ping, a backup list with byte totals, a whole backup sent as a zip, a JSON
 * file listing and a single file. All responses are written through BackupNetUtils. Any exception
 * ends the request silently, and the finally block closes the socket on every path, early returns
 * included. The extension functions at the bottom feed the /v1/files listing pipeline.
 */
package app.cloud

import app.backup.transfer.BackupNetUtils
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.net.Socket
import org.json.JSONArray
import org.json.JSONObject

class ClientHandler(
    private val socket: Socket,
    private val backupsRoot: File,
    private val token: String,
    private val oaid: String,
    private val deviceName: String
) : Runnable {
    override fun run() {
        try {
            // A 60-second read timeout stops a stalled client from holding an executor thread
            // forever; the timeout exception lands in the outer catch.
            socket.soTimeout = 60_000
            val reader = BufferedReader(InputStreamReader(socket.getInputStream()))
            // Null means the client closed before sending a request line; returning still closes
            // the socket in finally.
            val first = reader.readLine() ?: return
            // Skip the request headers up to the blank line.
            while (true) {
                val line = reader.readLine() ?: break
                if (line.isEmpty()) break
            }
            // Splits on single spaces, e.g. "GET /v1/list?token=t HTTP/1.1" gives "GET" and
            // "/v1/list?token=t"; any other method gets 405 before the token is checked.
            val parts = first.split(' ')
            if (parts.size < 2 || parts[0] != "GET") {
                BackupNetUtils.writeTextResponse(socket.getOutputStream(), 405, "Method Not Allowed", "text/plain", "method")
                return
            }
            val target = parts[1]
            val path = target.substringBefore('?')
            // With no '?' in the target, the query string passed on is empty.
            val qs = BackupNetUtils.parseQuery(target.substringAfter('?', ""))
            // The check runs before routing, so an unknown path without the right token gets 403,
            // not 404.
            if (qs["token"] != token) {
                BackupNetUtils.writeTextResponse(socket.getOutputStream(), 403, "Forbidden", "text/plain", "bad token")
                return
            }
            when (path) {
                "/v1/ping" -> BackupNetUtils.writeTextResponse(socket.getOutputStream(), 200, "OK", "text/plain", "ok")
                "/v1/list" -> {
                    val backups = BackupNetUtils.listBackups(backupsRoot)
                    // Sums every listed backup's meta.totalBytes, e.g. backups of 100 and 250
                    // bytes give 350.
                    val total = backups.sumOf { it.meta.totalBytes }
                    val payload = JSONObject()
                        .put("oaid", oaid)
                        .put("device", deviceName)
                        .put("total_bytes", total)
                        .put("items", JSONArray().apply { backups.forEach { put(BackupNetUtils.toJson(it.meta)) } })
                        .toString()
                    BackupNetUtils.writeTextResponse(socket.getOutputStream(), 200, "OK", "application/json; charset=utf-8", payload)
                }
                "/v1/download" -> {
                    val id = qs["id"].orEmpty()
                    // A missing id becomes an empty string, which still goes through this check
                    // before being joined onto backupsRoot.
                    if (!BackupNetUtils.isValidBackupName(id)) {
                        BackupNetUtils.writeTextResponse(socket.getOutputStream(), 400, "Bad Request", "text/plain", "bad id")
                        return
                    }
                    val backupDir = File(backupsRoot, id)
                    // Answers 404 both when the directory is absent and when the name points at a
                    // plain file.
                    if (!backupDir.isDirectory) {
                        BackupNetUtils.writeTextResponse(socket.getOutputStream(), 404, "Not Found", "text/plain", "missing")
                        return
                    }
                    BackupNetUtils.writeZipResponse(socket.getOutputStream(), backupDir)
                }
                "/v1/files" -> {
                    val id = qs["id"].orEmpty()
                    if (!BackupNetUtils.isValidBackupName(id)) {
                        BackupNetUtils.writeTextResponse(socket.getOutputStream(), 400, "Bad Request", "text/plain", "bad id")
                        return
                    }
                    val backupDir = File(backupsRoot, id)
                    if (!backupDir.isDirectory) {
                        BackupNetUtils.writeTextResponse(socket.getOutputStream(), 404, "Not Found", "text/plain", "missing")
                        return
                    }
                    val backupRoot = backupDir.toPath()
                    // Walks the backup, keeps files that pass both filters and turns each into
                    // path, name, size and category, where category is the first path segment:
                    // "photos/a.jpg" gives "photos", while a top-level "x.txt" gives "x.txt"
                    // because there is no '/'.
                    val files = backupDir.walkFiles()
                        .filter { it.isBackupCandidate() }
                        .filter { it.isVisibleFile() }
                        .map { it.toPathEntry(backupRoot) }
                        .map { (rel, file) -> JSONObject().put("path", rel).put("name", file.name).put("size", file.length()).put("category", rel.substringBefore('/')) }
                        .toList()
                    val payload = JSONObject().put("files", JSONArray().apply { files.forEach { put(it) } }).toString()
                    BackupNetUtils.writeTextResponse(socket.getOutputStream(), 200, "OK", "application/json; charset=utf-8", payload)
                }
                "/v1/file" -> {
                    val id = qs["id"].orEmpty()
                    val rel = qs["path"].orEmpty()
                    if (!BackupNetUtils.isValidBackupName(id)) {
                        BackupNetUtils.writeTextResponse(socket.getOutputStream(), 400, "Bad Request", "text/plain", "bad id")
                        return
                    }
                    val backupDir = File(backupsRoot, id)
                    // This route checks existence only through a null result from resolveSafeFile,
                    // which then answers 404; a missing path parameter arrives as an empty string.
                    val target = BackupNetUtils.resolveSafeFile(backupDir, rel)
                    if (target == null) {
                        BackupNetUtils.writeTextResponse(socket.getOutputStream(), 404, "Not Found", "text/plain", "missing")
                        return
                    }
                    // The content type comes from mimeTypeOf, based on the file name alone.
                    BackupNetUtils.writeFileResponse(socket.getOutputStream(), target, BackupNetUtils.mimeTypeOf(target.name))
                }
                else -> BackupNetUtils.writeTextResponse(socket.getOutputStream(), 404, "Not Found", "text/plain", "not found")
            }
        } catch (_: Exception) {
        } finally {
            try {
                // Close failures are swallowed so that cleanup cannot throw out of run.
                socket.close()
            } catch (_: Exception) {
            }
        }
    }
}

/** 备份目录下的全部文件 */
internal fun File.walkFiles(): Sequence<File> = walkTopDown().filter { PathSelector.fileOnlyFilter(it) as Boolean }

/** 不是 meta.json / checksum.md5 */
internal fun File.isBackupCandidate(): Boolean = PathSelector.backupFileFilter(this) as Boolean

/** 不是隐藏文件（.开头） */
internal fun File.isVisibleFile(): Boolean = !name.startsWith(".")

/** 相对 root 的路径（'/' 分隔）与文件本身 */
internal fun File.toPathEntry(root: java.nio.file.Path): Pair<String, File> =
    root.relativize(toPath()).toString().replace('\\', '/') to this
