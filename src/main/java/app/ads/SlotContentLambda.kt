/*
 * Wraps an ActionButton call whose composable invoke passes the stored label, click handler,
 * modifier, enabled and loading flags through unchanged.
 */
package app.ads

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

class SlotContentLambda(
    private val label: String,
    private val onClick: () -> Unit,
    private val modifier: Modifier,
    private val enabled: Boolean,
    private val loading: Boolean,
) {
    @Composable
    operator fun invoke() {
        ActionButton(text = label, onClick = onClick, modifier, enabled, loading)
    }
}
