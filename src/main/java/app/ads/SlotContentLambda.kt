package app.ads

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * Holds the arguments for one ActionButton call so it can be run later as a composable.
 */
class SlotContentLambda(
    private val label: String,
    private val content: () -> Unit,
    private val modifier: Modifier,
    private val enabled: Boolean,
    private val visible: Boolean,
) {
    @Composable
    operator fun invoke() {
        ActionButton(text = label, onClick = content, modifier, enabled, visible)
    }
}
