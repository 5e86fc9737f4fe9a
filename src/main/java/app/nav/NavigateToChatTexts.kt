/*
 * Callable action that opens the backed route, with the name of BackupGroup.ChatTexts as its group
 * segment.
 */
package app.nav

import androidx.navigation.NavHostController
import app.cloud.BackupGroup

class NavigateToChatTexts(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("backed/${BackupGroup.ChatTexts.name}")
    }
}
