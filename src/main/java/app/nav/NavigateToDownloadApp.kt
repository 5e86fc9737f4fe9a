/*
 * Function object that navigates its controller to the download_app route.
 */
package app.nav

import androidx.navigation.NavHostController

class NavigateToDownloadApp(
    private val controller: NavHostController,
) : () -> Unit {
    override fun invoke() {
        controller.navigate("download_app")
    }
}
