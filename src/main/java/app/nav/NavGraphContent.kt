package app.nav

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import app.ui.feedback.FeedbackContent
import app.ui.web.WebPageContent
import app.migrate.DownloadAppScreen
import java.net.URLDecoder
import java.nio.charset.StandardCharsets

/**
 * index picks the destination: 0 is feedback, 1 is the web page, and any other value is the
 * download screen.
 */
class NavGraphContent(private val controller: NavHostController, private val index: Int) {

    @Composable
    operator fun invoke(scope: AnimatedContentScope, entry: NavBackStackEntry) {
        when (index) {
            0 -> FeedbackContent(onBack = BackStackAction(controller, 2))
            1 -> {
                // A missing argument decodes to an empty string. URLDecoder also turns plus signs
                // into spaces.
                val url = URLDecoder.decode(entry.arguments?.getString("encodedUrl") ?: "", StandardCharsets.UTF_8.name())
                val title = URLDecoder.decode(entry.arguments?.getString("encodedTitle") ?: "", StandardCharsets.UTF_8.name())
                WebPageContent(title = title, url = url, onBack = BackStackAction(controller, 4))
            }
            else -> DownloadAppScreen(onBack = BackStackAction(controller, 10))
        }
    }
}
