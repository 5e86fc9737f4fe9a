package sync

/** Work run under a store's guard. */
interface GuardedWork<T> {
    fun execute(): T
}
