/*
 * Navigates to the transfer progress route in the same way the other transfer progress action
 * does.
 */
package app.nav

import androidx.navigation.NavHostController

class NavigateTransferProgressAgain(private val controller: NavHostController) : () -> Unit {
    override fun invoke() {
        controller.navigate("transfer/progress")
    }
}
