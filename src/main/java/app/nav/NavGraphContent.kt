/*
 * Shows one of three screens, chosen by the index fixed at construction, so one class can serve
 * several composable routes of the nav graph. Each screen gets a BackStackAction built from the
 * same controller and a different number.
 */
package app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.savedstate.getString
import androidx.navigation.NavHostController
import androidx.compose.ui.Modifier
import app.ui.feedback.FeedbackScreen
import app.ui.web.WebPageContent
import app.migrate.DownloadAppScreen
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

class NavGraphContent(private val controller: NavHostController, private val index: Int) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Any index other than 0 or 1 falls through to the download-app screen.
        when (index) {
            0 -> FeedbackScreen(BackStackAction(controller, 2), Modifier)
            1 -> {
                // A missing argument falls back to an empty string before decoding, so the web
                // page gets an empty url or title, never null. Decoding assumes the values were
                // percent-encoded as UTF-8.
                val url = URLDecoder.decode(entry.arguments?.getString("encodedUrl") ?: "", StandardCharsets.UTF_8.name())
                val title = URLDecoder.decode(entry.arguments?.getString("encodedTitle") ?: "", StandardCharsets.UTF_8.name())
                WebPageContent(title = title, url = url, onBack = BackStackAction(controller, 4))
            }
            else -> DownloadAppScreen(BackStackAction(controller, 10))
        }
    }
}
