/*
 * Carries a pass flag with a note and a ticket string as one value.
 */
package app.cloud

data class SeatReply(
    val passed: Boolean,
    val note: String,
    val ticket: String,
)
