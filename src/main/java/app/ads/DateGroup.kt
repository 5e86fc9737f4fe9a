/*
 * Pairs a label and a millisecond date value with the untyped items grouped under them.
 */
package app.ads

data class DateGroup(
    val label: String,
    val dateMs: Long,
    val items: List<Any>,
)
