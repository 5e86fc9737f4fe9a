package app.cloud

/**
 * Returned for a running server; invoke stop to shut it down.
 */
data class ServerHandle(
    val host: String,
    val port: Int,
    val token: String,
    val url: String,
    val stop: () -> Unit
)
