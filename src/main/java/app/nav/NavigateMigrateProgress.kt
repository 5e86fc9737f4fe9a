/*
 * Function object that navigates to the migrate progress route when invoked.
 */
package app.nav

import androidx.navigation.NavHostController

class NavigateMigrateProgress(private val controller: NavHostController) : () -> Unit {
    override fun invoke() {
        controller.navigate("migrate/progress")
    }
}
