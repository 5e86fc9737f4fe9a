/*
 * Supplies composable content for one of two screens, chosen by mode. Mode 0 shows the chat backup
 * edit screen and any other value shows the sign desk. Both screens get the same view model and
 * modifier. onBack and onAction are stored untyped and cast on every invocation, so they must
 * match the action types of the chosen screen.
 */
package app.desk

import androidx.compose.runtime.Composer
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.taldafen.vault.ui.DeskViewModel
import app.nav.BackStackAction
import app.nav.NavigateToTransferProgress
import app.nav.TrailBackAction
import ui.sign.SignDesk

class DeskComposableContent(
    val vm: DeskViewModel,
    val onBack: Any,
    val onAction: Any,
    val modifier: Modifier,
    val bits: Int,
    val mode: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, changed: Int) {
        val content: @Composable () -> Unit = { when (mode) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                ChatBackupEditScreen(
                    vm,
                    onBack as BackStackAction,
                    onAction as NavigateToTransferProgress,
                    modifier,
                )
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                SignDesk(
                    vm,
                    onBack as BackStackAction,
                    onAction as TrailBackAction,
                    modifier,
                )
            }
        } }
        // The content is called through a (Composer, Int) signature with bits or 1, which sets the
        // lowest bit: bits 4 becomes 5, and bits 5 stays 5.
        @Suppress("UNCHECKED_CAST")
        (content as (Composer, Int) -> Unit).invoke(composer, bits or 1)
    }
}
