package app.util

object CollectionOps {
    /** The size of a collection, 10 for any other iterable (an initial capacity). */
    @JvmStatic
    fun sizeOf(items: Iterable<*>): Int = if (items is Collection<*>) items.size else 10
}
