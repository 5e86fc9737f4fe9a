/*
 * Callable action that sends the given controller to the transfer/progress route.
 */
package app.nav

import androidx.navigation.NavHostController

class NavigateToTransferProgress(
    private val navController: NavHostController,
) : () -> Unit {
    override fun invoke() {
        navController.navigate("transfer/progress")
    }
}
