package app.privatespace

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class DelayedClearCoroutine(
    val error: String?,
    val clearField: MutableState<String>,
) {
    suspend fun run() {
        // A null or blank error leaves the field alone. Otherwise it is emptied after 280 ms.
        if (error != null) {
            if (!error.isBlank()) {
                delay(280L)
                clearField.value = ""
            }
        }
    }
}
