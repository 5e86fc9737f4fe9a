/*
 * Holds the success flag and user-facing message of a cloud operation.
 */
package app.cloud

data class CloudReply(
    val ok: Boolean,
    val msg: String
)
