/*
 * Runs a callback, then appends the digit only while the text is shorter than four characters, so
 * "1234" stays unchanged.
 */
package app.privatespace

import androidx.compose.runtime.MutableState

class DigitInputHandler(
    val action: Function0<Unit>,
    val input: MutableState<String>,
    val kind: Int,
) : Function1<String, Unit> {
    override fun invoke(digit: String) {
        action.invoke()
        if (input.value.length < 4) {
            input.value = input.value + digit
        }
    }
}
