/*
 * Navigates to the web route, carrying a url and a title as two path segments.
 */
package app.nav

import androidx.navigation.NavHostController
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

class NavigateToWeb(
    private val controller: NavHostController,
) : (String, String) -> Unit {
    override fun invoke(url: String, title: String) {
        // Encoding escapes '/' so each value stays a single route segment; for example, a/b
        // becomes a%2Fb.
        val encodedUrl = URLEncoder.encode(url, StandardCharsets.UTF_8.name())
        val encodedTitle = URLEncoder.encode(title, StandardCharsets.UTF_8.name())
        controller.navigate("web/$encodedUrl/$encodedTitle")
    }
}
