/*
 * Function object that navigates its controller to the transfer/progress route.
 */
package app.nav

import androidx.navigation.NavHostController

class NavigateToTransferProgress2(
    private val controller: NavHostController,
) : () -> Unit {
    override fun invoke() {
        controller.navigate("transfer/progress")
    }
}
