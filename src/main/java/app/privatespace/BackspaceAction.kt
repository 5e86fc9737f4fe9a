/*
 * Runs a callback and then, depending on kind, either deletes the last character of a text state
 * or sets a boolean state to true.
 */
package app.privatespace

import androidx.compose.runtime.MutableState

@Suppress("UNCHECKED_CAST")
class BackspaceAction(
    val action: Function0<Unit>,
    val input: MutableState<*>,
    val kind: Int
) : Function0<Unit> {
    override fun invoke() {
        when (kind) {
            0, 1 -> {
                action()
                val text = input as MutableState<String>
                // An empty string is left as is, while "12" becomes "1".
                if (text.value.length > 0) text.value = text.value.dropLast(1)
            }
            // Any other kind sets a boolean flag instead of editing the PIN
            else -> {
                action()
                (input as MutableState<Boolean>).value = true
            }
        }
    }
}
