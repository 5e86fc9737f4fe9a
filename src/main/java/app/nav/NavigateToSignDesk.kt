/*
 * Function object that navigates its controller to the sign_desk route.
 */
package app.nav

import androidx.navigation.NavHostController

class NavigateToSignDesk(
    private val controller: NavHostController,
) : () -> Unit {
    override fun invoke() {
        controller.navigate("sign_desk")
    }
}
