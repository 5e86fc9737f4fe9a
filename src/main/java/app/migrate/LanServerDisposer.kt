package app.migrate

import androidx.compose.runtime.DisposableEffectResult
import com.taldafen.vault.ui.DeskViewModel
import app.ui.cloud.ButtonRowState
import app.ui.cloud.ControllerTask
import app.util.ActiveController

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
                ButtonRowState.dispatch(ControllerTask(this, 0))
            }
        }
    }
}
