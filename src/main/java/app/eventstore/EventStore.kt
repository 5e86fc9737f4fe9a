/*
 * Declares a store that runs a given HandlerTask as an exclusive section.
 */
package app.eventstore

import app.handler.HandlerTask

/** An event store that runs a section exclusively. */
interface EventStore {
    fun runCritical(section: HandlerTask)
}
