package app.backup.transfer

import kotlin.coroutines.coroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.suspendCancellableCoroutine

object CloseAwaiter {

    /**
     * Suspends until [producer] is closed, then runs [onClose].
     * [onClose] also runs when the wait fails or is cancelled.
     */
    suspend fun awaitClose(producer: ProducerScope<*>, onClose: () -> Unit) {
        // This is an identity check, so the context's job must be this exact producer object.
        if (coroutineContext[Job] !== producer) {
            throw java.lang.IllegalStateException("awaitClose() can only be invoked from the producer context")
        }
        // Cancellation also lands in the catch, so onClose runs before the exception propagates.
        try {
            suspendCancellableCoroutine<Unit> { continuation ->
                producer.invokeOnClose { continuation.resume(Unit) }
            }
        } catch (e: Throwable) {
            onClose()
            throw e
        }
        // On the normal close path, onClose runs once, as it does on every exit.
        onClose()
    }
}
