/*
 * Pulls the user's cloud data into a pull directory, which is emptied at the start of each run. It
 * first asks for a file list, then tries a single "download_all" request into a cached zip, trying
 * GET and then POST for each request. A valid zip is extracted. A JSON answer instead may point to
 * a URL or name files, which are then fetched. If that produces no data, the list's names and URLs
 * are fetched one by one, falling back to those from the download answer. Any success records the
 * pull time; otherwise the reply carries the most relevant server message.
 */
package app.cloud

import android.content.Context
import android.util.Log
import java.io.File
import java.net.HttpURLConnection
import org.json.JSONObject

class CloudSyncTask(
    private val token: String,
    private val context: Context
) {
    suspend fun run(): CloudReply {
        // A blank token returns before anything touches the file system, so the previous pull
        // directory survives.
        if (token.isBlank()) return CloudReply(ok = false, msg = "请先登录")
        // Emptying the directory first means the later containsDataFiles checks only see files
        // written in this run.
        val outDir = CloudFiles.getPullDir(context).also {
            it.deleteRecursively()
            it.mkdirs()
        }

        // A non-blank server message from a failed attempt replaces the default failure text
        var listFailMsg = "获取文件列表失败"
        // The search stops at the first method that yields a RemoteList, so a connection failure,
        // unparsable body or non-zero code on GET falls through to POST.
        val list = listOf("GET", "POST").firstNotNullOfOrNull { method ->
            val json = CloudFiles.openFileConnection(token, "list", null, method).readJsonOrNull(method, "list")
                ?: return@firstNotNullOfOrNull null
            if (json.optInt("code", -1) == 0) {
                RemoteList(
                    ok = true,
                    msg = json.optString("msg"),
                    names = CloudFiles.parseFileNames(json.opt("data")),
                    urls = CloudFiles.parseUrls(json.opt("data"))
                )
            } else {
                // For example, if GET answers code 1 with msg "denied" and POST fails to connect,
                // the final failed list carries "denied".
                val msg = json.optString("msg", listFailMsg)
                if (msg.isNotBlank()) listFailMsg = msg
                null
            }
        } ?: RemoteList(ok = false, msg = listFailMsg, names = emptyList(), urls = emptyList())

        Log.i("VaultCloud", "list files: ok=${list.ok} msg=${list.msg} names=${list.names}")

        // The same cache path is used by every run, so it is deleted before and after use to keep
        // a stale file from counting as this download.
        val zip = File(context.cacheDir, "cloud_download.zip")
        if (zip.exists()) zip.delete()
        val download = listOf("GET", "POST").firstNotNullOfOrNull { method ->
            if (zip.exists()) zip.delete()
            val code = CloudFiles.requestToFile(token, "download_all", zip, method, null)
            if (zip.isFile && zip.length() > 0 && CloudFiles.isZipFile(zip)) {
                return@firstNotNullOfOrNull RemoteList(ok = true, msg = "ok", names = emptyList(), urls = emptyList())
            }
            // A non-null string from requestToFile is parsed as the answer; otherwise the text
            // written into the file is parsed.
            val raw = code ?: if (zip.isFile) zip.readText(Charsets.UTF_8) else ""
            val json = runCatching { JSONObject(raw) }.getOrNull() ?: return@firstNotNullOfOrNull null
            // An explicit non-zero code ends the search with a failure, so POST is not tried after
            // the server has answered.
            if (json.optInt("code", -1) != 0) {
                return@firstNotNullOfOrNull RemoteList(
                    ok = false,
                    msg = json.optString("msg", "下载失败"),
                    names = CloudFiles.parseFileNames(json.opt("data")),
                    urls = CloudFiles.parseUrls(json.opt("data"))
                )
            }
            // Data may be a bare URL string or a structure holding URLs; a string not starting
            // with "http" is ignored.
            val dataUrl = json.opt("data").let { data ->
                when (data) {
                    is String -> data.takeIf { it.startsWith("http") }
                    else -> CloudFiles.parseUrls(data).firstOrNull()
                }
            }
            if (!dataUrl.isNullOrBlank()) {
                zip.delete()
                val dl = CloudFiles.downloadBackup(zip, dataUrl)
                if (dl.ok && CloudFiles.isZipFile(zip)) {
                    return@firstNotNullOfOrNull RemoteList(ok = true, msg = "ok", names = emptyList(), urls = emptyList())
                }
                // A successful download that is not a zip keeps ok=true, so the non-zip branch
                // below reads the file as JSON.
                if (dl.ok) {
                    return@firstNotNullOfOrNull RemoteList(
                        ok = true,
                        msg = dl.msg,
                        names = CloudFiles.parseFileNames(json.opt("data")),
                        urls = CloudFiles.parseUrls(json.opt("data"))
                    )
                }
            }
            // Without a usable URL, file names in the data still count as success, so they can be
            // fetched one by one later; no names moves on to the next method.
            val dlNames = CloudFiles.parseFileNames(json.opt("data"))
            if (dlNames.isEmpty()) null else RemoteList(ok = true, msg = json.optString("msg"), names = dlNames, urls = CloudFiles.parseUrls(json.opt("data")))
        } ?: RemoteList(ok = false, msg = "下载压缩包失败", names = emptyList(), urls = emptyList())

        Log.i("VaultCloud", "download_all: ok=${download.ok} msg=${download.msg} zip=${zip.length()}")

        // The zip is checked again because an ok result from the names path has no zip on disk.
        if (download.ok && zip.isFile && CloudFiles.isZipFile(zip)) {
            // The return inside onFailure leaves run itself, after deleting the zip.
            runCatching { CloudFiles.extractNestedZips(zip, outDir) }
                .onFailure {
                    zip.delete()
                    return CloudReply(ok = false, msg = it.message ?: "解压失败")
                }
            zip.delete()
            // An archive with no data files falls through to the per-file fallback instead of
            // failing.
            if (CloudFiles.containsDataFiles(outDir)) {
                CloudFiles.saveLastPullTime(context)
                return CloudReply(ok = true, msg = "已获取云端数据")
            }
        } else if (download.ok && zip.isFile && !CloudFiles.isZipFile(zip)) {
            // Here the "zip" holds a JSON answer whose URLs and names are each downloaded into the
            // pull directory.
            val text = zip.readText(Charsets.UTF_8)
            val json = runCatching { JSONObject(text) }.getOrNull()
            if (json != null && json.optInt("code", -1) == 0) {
                val data = json.opt("data")
                CloudFiles.parseUrls(data).forEach { url ->
                    val name = url.substringAfterLast('/', url).substringBefore('?').ifBlank { "file_" + url.hashCode() }
                    CloudFiles.downloadBackup(CloudFiles.uniqueFile(outDir, name), url)
                }
                CloudFiles.parseFileNames(data).forEach { name ->
                    CloudFiles.downloadFile(outDir, token, name)
                }
            }
            zip.delete()
            if (CloudFiles.containsDataFiles(outDir)) {
                CloudFiles.saveLastPullTime(context)
                return CloudReply(ok = true, msg = "已获取云端数据")
            }
        } else {
            zip.delete()
        }

        // List answers take priority; download answers fill in only when the list gave nothing.
        val names = list.names.ifEmpty { download.names }
        val urls = list.urls.ifEmpty { download.urls }
        urls.forEach { url ->
            val name = url.substringAfterLast('/', url).substringBefore('?').ifBlank { "file_" + url.hashCode() }
            CloudFiles.downloadBackup(CloudFiles.uniqueFile(outDir, name), url)
        }

        if (names.isNotEmpty()) {
            // One successful named download is enough for success.
            val count = names.count { CloudFiles.downloadFile(outDir, token, it) }
            if (count > 0) {
                CloudFiles.saveLastPullTime(context)
                return CloudReply(ok = true, msg = "已获取云端数据")
            }
        }
        // This check also catches files written by the URL downloads, whose results are not
        // checked.
        if (CloudFiles.containsDataFiles(outDir)) {
            CloudFiles.saveLastPullTime(context)
            return CloudReply(ok = true, msg = "已获取云端数据")
        }
        // The list error is preferred, then the download error, then the empty-cloud message.
        val msg = when {
            !list.ok && list.msg.isNotBlank() -> list.msg
            !download.ok && download.msg.isNotBlank() -> download.msg
            names.isEmpty() -> "云端暂无备份，请先在首页备份"
            else -> "获取云端数据失败"
        }
        return CloudReply(ok = false, msg = msg)
    }

    /**
     * Non-2xx responses are read from the error stream so server JSON errors still parse. A blank
     * or non-JSON body, or any exception, yields null, and the connection is always disconnected.
     */
    private fun HttpURLConnection.readJsonOrNull(method: String, action: String): JSONObject? {
        try {
            val code = responseCode
            val stream = if (code in 200..299) inputStream else errorStream
            val raw = stream?.bufferedReader(Charsets.UTF_8)?.readText().orEmpty()
            Log.i("VaultCloud", "$method $action json code=$code body=${raw.take(300)}")
            if (raw.isBlank()) return null
            return runCatching { JSONObject(raw) }.getOrNull()
        } catch (e: Exception) {
            Log.w("VaultCloud", "$method $action json failed: ${e.message}")
            return null
        } finally {
            disconnect()
        }
    }
}

/** One list / download_all answer: names and URLs the server gave, and its message. */
private data class RemoteList(val ok: Boolean, val msg: String, val names: List<String>, val urls: List<String>)
