package app.privatespace

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class DelayedClearCoroutine(
    val params: String?,
    val clearField: MutableState<String>,
) {
    suspend fun run() {
        // A null or blank params leaves the field alone. Otherwise it is emptied after 280 ms.
        if (params != null) {
            if (!params.isBlank()) {
                delay(280L)
                clearField.value = ""
            }
        }
    }
}
