/*
 * Uploads the given files in one multipart POST. Only non-empty regular files outside the meta
 * name set are sent. Each part is named file[index], carrying the prefixed target name and its
 * MIME type. The body is streamed in chunks, the reply is parsed by parseUploadResult, and any
 * exception becomes a failed reply.
 */
package app.cloud

import java.io.File
import java.net.HttpURLConnection

class CloudUploadTask(
    private val files: List<File>,
    private val token: String
) {
    suspend fun run(): CloudReply {
        val upload = files.filter { it.isFile && it.length() > 0L && it.name !in CloudFiles.metaFileNames }
        // A blank token and an empty filtered list give the same failure reply.
        if (token.isBlank() || upload.isEmpty()) return CloudReply(ok = false, msg = "没有可上传的文件")
        val url = CloudFiles.buildFileUrl(token, null, null)
        // This boundary must match both the Content-Type header and every delimiter written below.
        val boundary = "----Vault" + System.currentTimeMillis()
        val conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "POST"
            connectTimeout = 20000
            // Allows up to 300 seconds to wait for the server's answer after the body is sent.
            readTimeout = 300000
            doInput = true
            doOutput = true
            // Chunked streaming sends each part as it is read instead of buffering the whole body.
            setChunkedStreamingMode(0)
            setRequestProperty("Content-Type", "multipart/form-data; boundary=$boundary")
            setRequestProperty("X-Requested-With", "XMLHttpRequest")
        }
        return try {
            conn.outputStream.use { out ->
                upload.forEachIndexed { index, file ->
                    val targetName = CloudFiles.prefixedFileName(file)
                    val mimeType = CloudFiles.mimeTypeOf(targetName)
                    val partHeader = buildString {
                        append("--").append(boundary).append("\r\n")
                        // For example, the first file becomes form field "file[0]".
                        append("Content-Disposition: form-data; name=\"file[").append(index).append("]\"; filename=\"").append(targetName).append("\"\r\n")
                        append("Content-Type: ").append(mimeType).append("\r\n\r\n")
                    }
                    out.write(partHeader.toByteArray(Charsets.UTF_8))
                    file.inputStream().use { input -> input.copyTo(out, 8192) }
                    // The CRLF ends the part's content before the next delimiter.
                    out.write("\r\n".toByteArray(Charsets.UTF_8))
                }
                // The closing delimiter with a trailing "--" ends the multipart body.
                out.write(("--$boundary--\r\n").toByteArray(Charsets.UTF_8))
                out.flush()
            }
            val code = conn.responseCode
            // The error stream is read for non-2xx codes so the server's failure message reaches
            // parseUploadResult.
            val body = if (code in 200..299) conn.inputStream else conn.errorStream
            CloudFiles.parseUploadResult(body?.bufferedReader(Charsets.UTF_8)?.readText().orEmpty())
        } catch (e: Exception) {
            CloudReply(ok = false, msg = e.message ?: "上传失败")
        } finally {
            conn.disconnect()
        }
    }
}
