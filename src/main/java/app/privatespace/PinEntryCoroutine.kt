/*
 * Drives two-step PIN setup. Once four characters are entered, it waits 120 ms and then either
 * starts confirmation or submits both entries.
 */
package app.privatespace

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class PinEntryCoroutine(
    val onSubmit: Function0<Unit>,
    val submit: Function2<String, String, Unit>,
    val setupState: MutableState<String>,
    val mode: MutableState<Int>,
    val confirmState: MutableState<String>,
) {
    suspend fun run() {
        if (setupState.value.length < 4) return
        delay(120L)
        // Mode 0 saves the first entry into confirmState and clears setupState for the second
        // entry.
        if (mode.value == 0) {
            confirmState.value = setupState.value
            setupState.value = ""
            mode.value = 1
            onSubmit.invoke()
        } else {
            val pin = confirmState.value
            val confirm = setupState.value
            submit.invoke(pin, confirm)
        }
    }
}
