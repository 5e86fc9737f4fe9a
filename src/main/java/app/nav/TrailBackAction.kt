package app.nav

import androidx.navigation.NavHostController
import com.taldafen.vault.ui.DeskViewModel
import app.core.PasswordUtil

class TrailBackAction(private val controller: NavHostController, private val viewModel: DeskViewModel) : () -> Unit {
    override fun invoke() {
        // The trail is read before popping. A null or blank trail only pops; otherwise the app
        // navigates to it after the pop.
        val trail = viewModel.takeTrail()
        controller.popBackStack()
        if (trail != null && !PasswordUtil.isBlank(trail)) {
            controller.navigate(trail)
        }
    }
}
