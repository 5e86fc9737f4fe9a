/*
 * Carries host candidates, port, token, device name, oaid and a timestamp.
 */
package app.cloud

data class QrPayload(
    val host: String,
    val hosts: List<String>,
    val port: Int,
    val token: String,
    val device: String,
    val oaid: String,
    val ts: Long
)
