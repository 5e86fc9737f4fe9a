/*
 * Draws one of two composables on invoke. Kind 0 draws a PageHeader from the label, a click
 * callback, composable slot content and the modifier. Any other kind draws a SetupPinPane from
 * clear-error and submit references. The untyped first and second values are cast for each kind.
 */
package app.ads

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.privatespace.ClearErrorReference
import app.privatespace.SetupPinPane
import app.privatespace.SetupPinReference

class OptionLambda(
    private val kind: Int,
    private val label: String,
    private val first: Any?,
    private val second: Any?,
    private val modifier: Modifier,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                PageHeader(label, first as () -> Unit, second as @Composable () -> Unit, modifier)
            }
            else -> {
                val onClear = first as ClearErrorReference
                val onSubmit = second as SetupPinReference
                SetupPinPane(label, onClear, onSubmit, modifier)
            }
        }
    }
}
