/*
 * Function object that navigates its controller to the feedback route.
 */
package app.nav

import androidx.navigation.NavHostController

class NavigateToFeedback(
    private val controller: NavHostController,
) : () -> Unit {
    override fun invoke() {
        controller.navigate("feedback")
    }
}
