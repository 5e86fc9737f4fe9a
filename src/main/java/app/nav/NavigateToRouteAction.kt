/*
 * Groups navigation steps that also change DeskViewModel state, choosing one by a kind code fixed
 * when it is built. Cloud-record codes may first call ensureCloudAccount. The transfer and migrate
 * exit codes clear the matching model state before they leave. The cloud and migrate routes go
 * through navigateFromDesk, not straight through the controller.
 */
package app.nav

import androidx.navigation.NavHostController
import com.taldafen.vault.ui.DeskViewModel

class NavigateToRouteAction(
    private val model: DeskViewModel,
    private val controller: NavHostController,
    // Selects which of the grouped navigation actions runs.
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> {
                // Code 0 ensures an account only when home state shows cloud enabled, while code 1
                // always does.
                if (model.home.value.cloudEnabled) {
                    model.ensureCloudAccount()
                }
                navigateFromDesk(model, controller, "cloud_records")
            }
            1 -> {
                model.ensureCloudAccount()
                navigateFromDesk(model, controller, "cloud_records")
            }
            2 -> {
                model.clearTransfer()
                controller.navigate("desk", NavOptionsLambda.deskPopUp)
            }
            3 -> navigateFromDesk(model, controller, "migrate/qr")
            4 -> navigateFromDesk(model, controller, "migrate/scan")
            5 -> {
                model.clearMigrate()
                controller.popBackStack()
            }
            6 -> {
                model.clearMigrate()
                controller.navigate("desk", NavOptionsLambda.deskPopUpTo)
            }
            else -> {
                model.clearMigrate()
                controller.navigate("desk", NavOptionsLambda.deskPopUpTo2)
            }
        }
    }
}
