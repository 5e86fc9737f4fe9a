/*
 * Picks one of three screens by kind and renders it with the stored back callback and modifier. 0,
 * the default, gives the feedback screen, 1 gives the download screen, and any other value gives
 * the route graph, where the callback serves as onSplashDone.
 */
package app.ui.feedback

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.migrate.DownloadAppScreen
import app.nav.BackStackAction
import app.nav.DeskRouteGraph

class FeedbackScreenWrapper(
    private val onBack: () -> Unit,
    private val modifier: Modifier,
    private val kind: Int = 0,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> FeedbackScreen(
                onBack = onBack as BackStackAction,
                modifier = modifier,
            )

            1 -> DownloadAppScreen(
                onBack as BackStackAction,
                modifier = modifier,
            )

            else -> DeskRouteGraph(
                modifier = modifier,
                onSplashDone = onBack,
            )
        }
    }
}
