/*
 * Types around an API client connection: a connection wrapping a client, a helper, a sign-in
 * handler, and the callback that receives a ConnectionStatus.
 */
package app.api

import app.apiclient.ApiClient
import app.connection.ConnectionStatus

/** A connection of an API client; [process] handles its pending work. */
class ApiConnection(val client: ApiClient) {
    fun process() {
    }
}

class ApiConnectionHelper

/** Reports the outcome of a sign-in to [callback]. */
class SignInHandler(val callback: SignInCallback)

interface SignInCallback {
    fun onResult(status: ConnectionStatus)
}
