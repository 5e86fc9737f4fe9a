package inject

/** Supplies a value. */
interface ValueProvider<T> {
    fun get(): T
}
