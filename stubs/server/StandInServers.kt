// Launcher for the two server stand-ins (account server server.SeatServer, cloud file server
// cloudserver.CloudFileServer): not part of the app. main() starts both on this machine's default
// ports, the ones the app's settings fall back to (vault.seat.url / vault.cloud.url):
//   account server  http://127.0.0.1:18610
//   cloud files     http://127.0.0.1:18611   (stored under the folder given as the first argument)
// Tests call start() instead, which takes free ports and sets the two system properties.
package server

import cloudserver.CloudFileServer
import java.io.File
import java.nio.file.Files

object StandInServers {
    const val SEAT_PORT = 18610
    const val CLOUD_PORT = 18611

    /** Starts both stand-ins and points the app's address settings at them. */
    fun start(seatPort: Int = 0, cloudPort: Int = 0, dir: File = Files.createTempDirectory("vault-cloud").toFile()) {
        System.setProperty("vault.seat.url", SeatServer.start(seatPort))
        System.setProperty("vault.cloud.url", CloudFileServer.start(dir, cloudPort))
    }

    /** Stops both and clears the two address settings that start() set. */
    fun stop() {
        SeatServer.stop()
        CloudFileServer.stop()
        System.clearProperty("vault.seat.url")
        System.clearProperty("vault.cloud.url")
    }

    @JvmStatic
    fun main(args: Array<String>) {
        start(SEAT_PORT, CLOUD_PORT, File(args.firstOrNull() ?: "target/cloud-store"))
        println("account server ${System.getProperty("vault.seat.url")}, cloud files ${System.getProperty("vault.cloud.url")}")
        Thread.currentThread().join()
    }
}
