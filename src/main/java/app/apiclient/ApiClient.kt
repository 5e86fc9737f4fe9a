/*
 * Base class for remote API clients; subclasses inherit disconnect.
 */
package app.apiclient

/** A client of a remote API. */
open class ApiClient {
    fun disconnect(reason: String) {
    }
}
