/*
 * Renders the host activity's root: a full-size box around DeskRouteGraph, driven by a flag seeded
 * from VaultApp.splashDone that rememberSaveable keeps across recreation. The background colour is
 * applied only while the flag is true, and the same state object is given to DeskCallbackRunner.
 */
package vault

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import app.desk.DeskCallbackRunner
import app.nav.DeskRouteGraph
import app.ui.theme.AppColors
import com.taldafen.vault.HostActivity

object HostContent {
    @Composable
    fun HostContent(activity: HostActivity) {
        val showRoot = rememberSaveable(init = InitialStateFactory.newSplashDoneState)
        val rootChain = Modifier.fillMaxSize().then(if (showRoot.value) Modifier.background(AppColors.background) else Modifier)
        Box(modifier = rootChain) {
            // Keyed on activity and showRoot, so the runner is rebuilt only when either instance
            // changes.
            val nav = remember(activity, showRoot) {
                DeskCallbackRunner(mode = 9, target = activity, value = showRoot)
            }
            DeskRouteGraph(Modifier.fillMaxSize(), nav)
        }
    }
}
