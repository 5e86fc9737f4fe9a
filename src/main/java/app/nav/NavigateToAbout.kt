/*
 * Function object that navigates its controller to the about route.
 */
package app.nav

import androidx.navigation.NavHostController

class NavigateToAbout(
    private val controller: NavHostController,
) : () -> Unit {
    override fun invoke() {
        controller.navigate("about")
    }
}
