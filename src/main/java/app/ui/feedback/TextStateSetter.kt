/*
 * A function object that writes each new text value into the given state; every kind branch does
 * the same assignment, so kind does not change the result.
 */
package app.ui.feedback

import androidx.compose.runtime.MutableState

class TextStateSetter(
    private val state: MutableState<String>,
    private val kind: Int = 0,
) : (String) -> Unit {
    override fun invoke(value: String) {
        when (kind) {
            1 -> state.value = value
            2 -> state.value = value
            3 -> state.value = value
            4 -> state.value = value
            5 -> state.value = value
            else -> state.value = value
        }
    }
}
