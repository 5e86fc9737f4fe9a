/*
 * Posts the params as a JSON body to an endpoint under SEAT_BASE_URL on the IO dispatcher and
 * reduces the reply to a SeatReply. A failed connection, a blank body and an unparsable body all
 * become a JSON object with code -1, so one parsing path follows. ok needs code 0 and also a
 * non-blank data.token when requireToken is set.
 */
package app.cloud

import io.IoUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/** 账号服务地址（设置项）：系统属性 vault.seat.url，缺省为本机的账号服务替身（stubs/server）。 */
internal val SEAT_BASE_URL: String get() = System.getProperty("vault.seat.url") ?: "http://127.0.0.1:18610"

/**
 * POST JSON 原语。连接/读取超时 12s；空响应 → code=-1 +「网络不通」，异常 → code=-1 + 异常信息（缺省「网络不通」）。
 */
internal suspend fun postJson(
    endpoint: String,
    requireToken: Boolean,
    defaultMessage: String,
    params: Map<String, Any?>,
): SeatReply {
    val json = JSONObject()
    // In org.json a null value leaves the key out of the body.
    params.forEach { (k, v) -> json.put(k, v) }
    val body = withContext(Dispatchers.IO) {
        val payload = json.toString()
        val conn = (URL("${SEAT_BASE_URL.trimEnd('/')}/${endpoint.trimStart('/')}").openConnection() as HttpURLConnection).apply {
            connectTimeout = 12000
            readTimeout = 12000
            requestMethod = "POST"
            doOutput = true
            setRequestProperty("Content-Type", "application/json;charset=utf-8")
            setRequestProperty("X-Requested-With", "XMLHttpRequest")
        }
        try {
            conn.outputStream.use { it.write(payload.toByteArray(Charsets.UTF_8)) }
            val stream =
                if (conn.responseCode in 200..299) conn.inputStream else conn.errorStream
            val s = stream?.let { IoUtils.readAll(BufferedReader(InputStreamReader(it, Charsets.UTF_8))) }.orEmpty()
            if (s.isBlank()) {
                JSONObject()
                    .put("code", -1)
                    .put("msg", "网络不通")
            } else {
                // The elvis applies to getOrNull, so a non-JSON body such as an HTML page becomes
                // code -1.
                runCatching { JSONObject(s) }.getOrNull() ?: JSONObject()
                    .put("code", -1)
                    .put("msg", "数据异常")
            }
        } catch (e: Exception) {
            JSONObject()
                .put("code", -1)
                .put("msg", e.message ?: "网络不通")
        } finally {
            // Runs after success, a failure reply and an exception alike.
            conn.disconnect()
        }
    }
    // A reply without a code counts as a failure.
    val code = body.optInt("code", -1)
    val data = body.optJSONObject("data")
    val token = data?.optString("token").orEmpty()
    val ok = if (requireToken) code == 0 && !token.isBlank() else code == 0
    // defaultMessage is used only when the body has no msg, and every synthesized failure object
    // carries one.
    val msg = body.optString("msg", defaultMessage)
    return SeatReply(ok, msg, token)
}
