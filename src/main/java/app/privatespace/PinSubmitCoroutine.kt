/*
 * Once the text has four or more characters, waits 120 ms and passes its current value to
 * callback.
 */
package app.privatespace

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class PinSubmitCoroutine(
    val callback: Function1<String, Unit>,
    val state: MutableState<String>,
) {
    suspend fun run() {
        if (state.value.length < 4) return
        delay(120L)
        callback.invoke(state.value)
    }
}
