/*
 * Callable action that sends the given controller to the chat_backup_edit route.
 */
package app.nav

import androidx.navigation.NavHostController

class NavigateToChatBackupEdit(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("chat_backup_edit")
    }
}
