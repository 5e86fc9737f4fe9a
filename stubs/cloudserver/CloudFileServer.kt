// Stand-in for the outside cloud file server ("member file" API): a small WORKING replacement, not
// the real service. A plain HTTP server on 127.0.0.1 (JDK com.sun.net.httpserver) that stores the
// uploaded files on disk, one folder per account token, and answers what app.cloud.CloudFiles,
// CloudSyncTask and CloudUploadTask send to /api/member/file:
//   POST multipart (no action)     -> stores every part under its filename, {"code":0,"msg":"上传成功"}
//   action=list                    -> {"code":0,"msg":"ok","data":["images__a.jpg", ...]}
//   action=download_all            -> a zip of all the token's files ({"code":1,...} when there are none)
//   action=filename&filename=NAME  -> the file's bytes ({"code":1,...} when missing)
// GET and POST are both answered. Start it with CloudFileServer.start(dir) and point the app at it
// with the system property "vault.cloud.url" (app.cloud.CloudFiles); StandInServers.main starts it.
package cloudserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONArray
import org.json.JSONObject
import java.io.ByteArrayOutputStream
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.security.MessageDigest
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

object CloudFileServer {
    private var http: HttpServer? = null
    private var root: File = File(System.getProperty("java.io.tmpdir"), "vault-cloud-store")

    /** Starts on [port] (0 = a free port) storing under [dir]; returns the base URL. */
    @Synchronized
    fun start(dir: File = Files.createTempDirectory("vault-cloud").toFile(), port: Int = 0): String {
        http?.let { return "http://127.0.0.1:${it.address.port}" }
        root = dir.apply { mkdirs() }
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/api/member/file") { ex -> ex.use { answer(it) } }
        s.start()
        http = s
        return "http://127.0.0.1:${s.address.port}"
    }

    @Synchronized
    fun stop() {
        http?.stop(0)
        http = null
    }

    /** The stored files of [token] (what the account has in the cloud). */
    fun filesOf(token: String): List<File> = folderOf(token).listFiles()?.filter { it.isFile }?.sortedBy { it.name }.orEmpty()

    private fun folderOf(token: String): File {
        val hex = MessageDigest.getInstance("SHA-256").digest(token.toByteArray()).joinToString("") { "%02x".format(it) }
        return File(root, hex.take(24))
    }

    private fun answer(ex: HttpExchange) {
        val query = (ex.requestURI.rawQuery ?: "").split('&').filter { '=' in it }.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
        }
        val token = query["token"].orEmpty()
        val body = ex.requestBody.readBytes()
        if (token.isBlank()) return json(ex, fail("请先登录"))
        val files = filesOf(token)
        when (query["action"].orEmpty()) {
            "" -> {
                val type = ex.requestHeaders.getFirst("Content-Type").orEmpty()
                val boundary = type.substringAfter("boundary=", "").trim('"')
                if (ex.requestMethod != "POST" || boundary.isBlank()) return json(ex, fail("缺少上传文件"))
                val parts = multipart(body, boundary)
                if (parts.isEmpty()) return json(ex, fail("缺少上传文件"))
                val dir = folderOf(token).apply { mkdirs() }
                parts.forEach { (name, bytes) -> File(dir, name).writeBytes(bytes) }
                json(ex, JSONObject().put("code", 0).put("msg", "上传成功"))
            }
            "list" -> json(ex, JSONObject().put("code", 0).put("msg", "ok").put("data", JSONArray(files.map { it.name })))
            "download_all" -> {
                if (files.isEmpty()) return json(ex, fail("云端暂无备份，请先在首页备份"))
                val out = ByteArrayOutputStream()
                ZipOutputStream(out).use { zip ->
                    files.forEach { f -> zip.putNextEntry(ZipEntry(f.name)); zip.write(f.readBytes()); zip.closeEntry() }
                }
                send(ex, "application/zip", out.toByteArray())
            }
            "filename" -> {
                val f = files.firstOrNull { it.name == query["filename"].orEmpty().substringAfterLast('/') }
                    ?: return json(ex, fail("文件不存在"))
                send(ex, "application/octet-stream", f.readBytes())
            }
            else -> json(ex, fail("未知操作"))
        }
    }

    /** Splits a multipart/form-data body into (filename, bytes) pairs; parts without a filename are skipped. */
    private fun multipart(body: ByteArray, boundary: String): List<Pair<String, ByteArray>> {
        val text = String(body, Charsets.ISO_8859_1) // one char per byte, so indexes are byte offsets
        val marker = "--$boundary"
        val result = ArrayList<Pair<String, ByteArray>>()
        var start = text.indexOf(marker)
        while (start >= 0) {
            val next = text.indexOf(marker, start + marker.length)
            if (next < 0) break
            val part = text.substring(start + marker.length, next).removePrefix("\r\n").removeSuffix("\r\n")
            val headerEnd = part.indexOf("\r\n\r\n")
            if (headerEnd > 0) {
                val headers = String(part.substring(0, headerEnd).toByteArray(Charsets.ISO_8859_1), Charsets.UTF_8)
                val name = Regex("filename=\"([^\"]*)\"").find(headers)?.groupValues?.get(1)?.substringAfterLast('/')
                if (!name.isNullOrBlank() && name != "." && name != "..") {
                    result.add(name to part.substring(headerEnd + 4).toByteArray(Charsets.ISO_8859_1))
                }
            }
            start = next
        }
        return result
    }

    private fun fail(msg: String) = JSONObject().put("code", 1).put("msg", msg)

    private fun json(ex: HttpExchange, reply: JSONObject) =
        send(ex, "application/json;charset=utf-8", reply.toString().toByteArray(Charsets.UTF_8))

    private fun send(ex: HttpExchange, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }
}
