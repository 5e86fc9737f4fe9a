// Stand-in for the outside sign-in / account ("seat") server: NOT the real service. A plain HTTP
// server on 127.0.0.1 (JDK com.sun.net.httpserver) that keeps accounts in memory and answers the
// endpoints app.cloud.postJson posts to, in the reply shape it reads: {code, msg, data:{token}}.
// Start it with SeatServer.start() and point the app at it with the system property
// "vault.seat.url" (app.cloud.SEAT_BASE_URL); StandInServers.main starts it on the default port.
package server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object SeatServer {
    /** 账号 -> (密码, 票据)；票据随账号固定，云端文件按票据存放。 */
    class Seat(var password: String, val token: String)

    val seats = ConcurrentHashMap<String, Seat>()
    private var http: HttpServer? = null

    /** Starts on [port] (0 = a free port) and returns the base URL, e.g. http://127.0.0.1:40123. */
    @Synchronized
    fun start(port: Int = 0): String {
        http?.let { return "http://127.0.0.1:${it.address.port}" }
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/api/member/") { ex -> ex.use { answer(it) } }
        s.start()
        http = s
        return "http://127.0.0.1:${s.address.port}"
    }

    @Synchronized
    fun stop() {
        http?.stop(0)
        http = null
        seats.clear()
    }

    private fun answer(ex: HttpExchange) {
        val body = runCatching { JSONObject(ex.requestBody.readBytes().toString(Charsets.UTF_8)) }.getOrDefault(JSONObject())
        val reply = when (ex.requestURI.path.trimEnd('/').substringAfterLast('/')) {
            "register" -> register(body.optString("username"), body.optString("password"))
            "login" -> login(body.optString("username"), body.optString("password"))
            "changePwd" -> changePwd(body.optString("token"), body.optString("old_password"), body.optString("new_password"))
            "logoutCancel" -> logoutCancel(body.optString("token"), body.optString("password"))
            else -> fail(404, "接口不存在")
        }
        val bytes = reply.toString().toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", "application/json;charset=utf-8")
        ex.sendResponseHeaders(200, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun ok(msg: String, token: String? = null) = JSONObject().put("code", 0).put("msg", msg)
        .put("data", JSONObject().apply { if (token != null) put("token", token) })

    private fun fail(code: Int, msg: String) = JSONObject().put("code", code).put("msg", msg)

    private fun bySeatToken(token: String) = seats.entries.firstOrNull { it.value.token == token && token.isNotBlank() }

    private fun register(name: String, password: String): JSONObject {
        if (name.isBlank() || password.isBlank()) return fail(1, "请输入用户名和密码")
        val seat = Seat(password, UUID.randomUUID().toString().replace("-", ""))
        if (seats.putIfAbsent(name, seat) != null) return fail(1, "账号已存在")
        return ok("注册成功", seat.token)
    }

    private fun login(name: String, password: String): JSONObject {
        val seat = seats[name]
        if (seat == null || seat.password != password) return fail(1, "账号或密码错误")
        return ok("登录成功", seat.token)
    }

    private fun changePwd(token: String, old: String, new: String): JSONObject {
        val seat = bySeatToken(token)?.value ?: return fail(401, "登录已失效，请重新登录")
        if (seat.password != old) return fail(1, "旧密码错误")
        if (new.isBlank()) return fail(1, "新密码不能为空")
        seat.password = new
        return ok("密码已修改")
    }

    private fun logoutCancel(token: String, password: String): JSONObject {
        val entry = bySeatToken(token) ?: return fail(401, "登录已失效，请重新登录")
        if (entry.value.password != password) return fail(1, "密码错误")
        seats.remove(entry.key)
        return ok("账号已注销")
    }
}
