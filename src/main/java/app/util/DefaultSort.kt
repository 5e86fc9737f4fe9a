package app.util

object DefaultSort {
    /** Nothing selected. */
    @JvmField
    val defaultSelection: Set<String> = emptySet()
}
