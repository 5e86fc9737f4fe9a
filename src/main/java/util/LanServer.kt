/*
 * Starts a socket server on a port chosen by the system. It hands an accept loop to a cached
 * thread pool, together with a random token, the root folder and the device details. It then
 * builds a beifen-migrate URL carrying the address list, port, token, device name, oaid and a
 * millisecond timestamp. The returned ServerHandle holds the first address, the port, the token
 * and the URL, plus a stop action that passes the shared running flag, socket and pool to
 * ClickActionLambda.
 */
package util

import android.content.Context
import app.ads.ClickActionLambda
import app.cloud.AcceptLoop
import app.cloud.ServerHandle
import java.io.File
import java.net.Inet4Address
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.ServerSocket
import java.net.URLEncoder
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean

/** 换机迁移：旧机在局域网上提供备份下载（端口由系统分配），二维码内容为 beifen-migrate:// 地址 */
object LanServer {

    /** 只在此地址上监听并写入二维码（如 "127.0.0.1"）；为 null 时监听全部网卡、写入本机局域网 IPv4 地址 */
    @Volatile
    var bindHost: String? = null

    fun start(context: Context, root: File, oaid: String, deviceName: String): ServerHandle {
        val bind = bindHost
        // Bound to bindHost with a backlog of 50; ServerSocket(0) instead listens on every
        // interface.
        val serverSocket = if (bind != null) ServerSocket(0, 50, InetAddress.getByName(bind)) else ServerSocket(0)
        // With no site-local IPv4 address found, for example with no network up, the URL falls
        // back to loopback.
        val ips = if (bind != null) listOf(bind) else lanAddresses().ifEmpty { listOf("127.0.0.1") }
        val token = UUID.randomUUID().toString().replace("-", "")
        val running = AtomicBoolean(true)
        val executor = Executors.newCachedThreadPool()
        executor.execute(AcceptLoop(running, serverSocket, executor, root, token, oaid, deviceName))
        // Read after binding: asking for port 0 lets the system pick a free one, and this is the
        // actual number.
        val port = serverSocket.localPort
        // Each value is URL-encoded, so the commas in the joined ips list become %2C. In
        // deviceName, spaces become underscores before encoding, so "My Phone" appears as
        // My_Phone.
        val url = "beifen-migrate://migrate?ip=" + enc(ips.first()) +
            "&ips=" + enc(ips.joinToString(",")) +
            "&port=" + port +
            "&token=" + enc(token) +
            "&device=" + enc(deviceName.replace(' ', '_')) +
            "&oaid=" + enc(oaid) +
            "&ts=" + System.currentTimeMillis()
        // 停止：ClickActionLambda 的最后一个分支（先清标志，再关 socket，最后停线程池）
        return ServerHandle(ips.first(), port, token, url) { ClickActionLambda(5, running, serverSocket, executor).invoke() }
    }

    /** 本机已启用网卡上的局域网 IPv4 地址 */
    private fun lanAddresses(): List<String> = runCatching {
        // Any exception while listing interfaces yields an empty list, which start then replaces
        // with loopback.
        NetworkInterface.getNetworkInterfaces().toList()
            .filter { it.isUp && !it.isLoopback }
            .flatMap { it.inetAddresses.toList() }
            .filter { it is Inet4Address && it.isSiteLocalAddress }
            .mapNotNull { it.hostAddress }
    }.getOrDefault(emptyList())

    private fun enc(s: String): String = URLEncoder.encode(s, "UTF-8")
}
