/*
 * Function object that navigates to the download app route when called.
 */
package app.nav

import androidx.navigation.NavHostController

class NavigateDownloadApp(private val controller: NavHostController) : () -> Unit {
    override fun invoke() {
        controller.navigate("download_app")
    }
}
