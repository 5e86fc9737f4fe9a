package app.util

object ListMerger {
    /** The selection plus the given items, in order, without repeats. */
    @JvmStatic
    fun <T> merge(selected: Set<T>, items: Iterable<T>): Set<T> = selected + items
}
