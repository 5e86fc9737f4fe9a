/*
 * Pairs a listener with its lock object, and declares a no-argument event callback.
 */
package app.listeners

/** A listener registered under [lock]; [listener] is null once removed. */
class ListenerRegistration(val lock: Any, var listener: Any?)

interface TaskListener {
    fun onEvent()
}
