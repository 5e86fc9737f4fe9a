/*
 * Each call reports whether the wrapped Deferred has completed, including by failure or
 * cancellation.
 */
package app.cloud2

import kotlinx.coroutines.Deferred

/** Tells awaitPacedTransfer whether the background work has completed. */
internal class DeferredWatcher(private val deferred: Deferred<*>) : () -> Boolean {
    override fun invoke(): Boolean = deferred.isCompleted
}
