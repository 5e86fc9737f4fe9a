/*
 * Function object that navigates its controller to the migrate/swap route.
 */
package app.nav

import androidx.navigation.NavHostController

class NavigateToMigrateSwap(
    private val controller: NavHostController,
) : () -> Unit {
    override fun invoke() {
        controller.navigate("migrate/swap")
    }
}
