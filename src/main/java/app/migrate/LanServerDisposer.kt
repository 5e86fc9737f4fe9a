package app.migrate

import androidx.compose.runtime.DisposableEffectResult
import com.taldafen.vault.ui.DeskViewModel
import buttonrow.FinishSplashLoading
import buttonrow.SplashLoadingHolder
import buttonrow.SplashLoadingState

internal class LanServerDisposer(
    private val kind: Int,
    private val target: Any,
) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            // kind 0 expects a DeskViewModel; any other kind expects a SplashLoadingState.
            0 -> (target as DeskViewModel).stopLanServer()
            else -> with(target as SplashLoadingState) {
                // The identity check avoids clearing a newer loading state that has since taken the
                // slot.
                if (SplashLoadingHolder.current === this) SplashLoadingHolder.current = null
                SplashLoadingState.post(FinishSplashLoading(this, 0))
            }
        }
    }
}
