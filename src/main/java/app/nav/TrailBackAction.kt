/*
 * Goes back one screen. If the view model then hands over a stored route, it navigates there, so
 * that pending destination replaces the popped screen.
 */
package app.nav

import androidx.navigation.NavHostController
import com.taldafen.vault.ui.DeskViewModel

class TrailBackAction(private val controller: NavHostController, private val viewModel: DeskViewModel) : () -> Unit {
    override fun invoke() {
        val trail = viewModel.takeTrail()
        controller.popBackStack()
        // A null or blank trail leaves the user on the screen beneath the popped one.
        if (trail != null && !trail.isBlank()) {
            controller.navigate(trail)
        }
    }
}
