/*
 * Accepts connections on serverSocket while running is set, handing each one to executor as a
 * ClientHandler that shares the backup root, token, oaid and device name.
 */
package app.cloud

import java.io.File
import java.net.ServerSocket
import java.util.concurrent.ExecutorService
import java.util.concurrent.atomic.AtomicBoolean

class AcceptLoop(
    private val running: AtomicBoolean,
    private val serverSocket: ServerSocket,
    private val executor: ExecutorService,
    private val backupsRoot: File,
    private val token: String,
    private val oaid: String,
    private val deviceName: String
) : Runnable {
    override fun run() {
        while (running.get()) {
            try {
                val client = serverSocket.accept()
                executor.execute(ClientHandler(client, backupsRoot, token, oaid, deviceName))
            } catch (_: Exception) {
                // accept throws once the socket is closed, so the loop ends only if running is
                // already false; other failures are ignored and accepting resumes.
                if (!running.get()) break
            }
        }
    }
}
