package app.cloud

/**
 * Returned for a running server; invoke stopFn to shut it down.
 */
data class ServerHandle(
    val host: String,
    val port: Int,
    val token: String,
    val payload: String,
    val stopFn: () -> Unit
)
