/*
 * Navigates to the migrate detail route, putting the given backup id into the path unchanged.
 */
package app.nav

import androidx.navigation.NavHostController

class NavigateMigrateDetail(private val controller: NavHostController) : (String) -> Unit {
    override fun invoke(backupId: String) {
        controller.navigate("migrate/detail/$backupId")
    }
}
