/*
 * Sets a Compose state to a value fixed by variant: false, null or true, or for variant 10 the
 * negation of its current value.
 */
package app.ui.cloud

import androidx.compose.runtime.MutableState

class StateSetter(state: MutableState<*>, private val variant: Int) : Function0<Unit> {
    @Suppress("UNCHECKED_CAST")
    private val state = state as MutableState<Any?>

    override fun invoke() {
        when (variant) {
            1, 5, 12, 13 -> state.value = false
            7, 9, 0, 8, 11, 6, 4 -> state.value = null
            // The state must hold a non-null Boolean here, or the cast throws.
            10 -> state.value = !(state.value as Boolean)
            2 -> state.value = false
            else -> state.value = true
        }
    }
}
