package app.migrate

import androidx.compose.runtime.DisposableEffectResult
import com.taldafen.vault.ui.DeskViewModel
import buttonrow.ButtonRowAction as ControllerTask
import buttonrow.ButtonRowHolder as ActiveController
import buttonrow.ButtonRowState

internal class LanServerDisposer(
    private val kind: Int,
    private val target: Any,
) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            // kind 0 expects a DeskViewModel; any other kind expects a ButtonRowState.
            0 -> (target as DeskViewModel).stopLanServer()
            else -> with(target as ButtonRowState) {
                // The identity check avoids clearing a newer controller that has since taken the
                // slot.
                if (ActiveController.current === this) ActiveController.current = null
                ButtonRowState.post(ControllerTask(this, 0))
            }
        }
    }
}
