/*
 * Function object that navigates its controller to the revise_secret route.
 */
package app.nav

import androidx.navigation.NavHostController

class NavigateToReviseSecret(
    private val controller: NavHostController,
) : () -> Unit {
    override fun invoke() {
        controller.navigate("revise_secret")
    }
}
