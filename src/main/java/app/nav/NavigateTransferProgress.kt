/*
 * Function object that navigates to the transfer progress route when invoked.
 */
package app.nav

import androidx.navigation.NavHostController

class NavigateTransferProgress(private val controller: NavHostController) : () -> Unit {
    override fun invoke() {
        controller.navigate("transfer/progress")
    }
}
